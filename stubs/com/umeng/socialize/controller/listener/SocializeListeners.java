package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the Umeng share SDK's listener holder
 * (com.umeng.socialize.controller.listener.SocializeListeners).
 */
public class SocializeListeners {

    /**
     * Told when a share starts and when it ends; eCode 200 means the share succeeded.
     */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
