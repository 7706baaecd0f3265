package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng share SDK's platform handler (com.umeng.socialize.sso.UMSsoHandler):
 * adding one to the SDK puts its platform on the share panel.
 */
public abstract class UMSsoHandler {

    public void addToSocialSDK() {
        SocializeConfig.addPlatform(getPlatform());
    }

    /** The platform this handler shares to. */
    protected abstract SHARE_MEDIA getPlatform();
}
