/*
 * Keeps the QQ and WeChat app ids with their keys in one place; each id must be paired with its
 * own key.
 */
package com.elnovik.xiugr.base;

public class ThirdPartySDKConstant {

    /**
     * qq开发平台appid 和appkey
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    /**
     * 微信开发平台appid 和appsecret
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
