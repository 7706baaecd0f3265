package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA): the
 * platforms the app removes from or adds to the share panel.
 */
public enum SHARE_MEDIA {
    /**
     * Only these platforms; the real enum lists many more.
     */
    SINA, RENREN, DOUBAN, SMS, EMAIL, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
