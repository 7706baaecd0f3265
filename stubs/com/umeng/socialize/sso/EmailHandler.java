package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's EMAIL platform handler (com.umeng.socialize.sso.EmailHandler).
 */
public class EmailHandler extends UMSsoHandler {

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.EMAIL;
    }
}
