package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's share controller
 * (com.umeng.socialize.controller.UMSocialService). The real one opens a panel of platforms and
 * posts the content to the one the user picks. This one takes the same content, and openShare
 * "shares" at once to the first platform the panel would offer: nothing goes over the network, the
 * share is written to the log and the listener is told it started and succeeded (eCode 200).
 */
public class UMSocialService {

    private static final String TAG = "UMSocialService";

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    /** Media for every platform (a plain image); platform contents override it. */
    private UMediaObject shareMedia;
    private final Map<SHARE_MEDIA, BaseShareContent> platformContents = new HashMap<SHARE_MEDIA, BaseShareContent>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    /**
     * A platform content (WeChat, Moments, QQ, QZone) is kept for its platform; anything else is
     * the media for every platform.
     */
    public void setShareMedia(UMediaObject media) {
        if (media instanceof BaseShareContent) {
            BaseShareContent content = (BaseShareContent) media;
            platformContents.put(content.getTargetPlatform(), content);
        } else {
            this.shareMedia = media;
        }
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        List<SHARE_MEDIA> platforms = config.getPlatforms();
        // When the panel would offer nothing, the share goes to SMS, even if SMS was removed.
        SHARE_MEDIA platform = platforms.isEmpty() ? SHARE_MEDIA.SMS : platforms.get(0);
        String text = shareContent;
        BaseShareContent content = platformContents.get(platform);
        if (content != null) {
            text = content.getShareContent();
        }
        if (listener != null) {
            listener.onStart();
        }
        Log.d(TAG, descriptor + " shared to " + platform + ": " + text
                + (content != null ? " " + content.getTargetUrl() : "")
                + (shareMedia != null ? " " + shareMedia : ""));
        if (listener != null) {
            listener.onComplete(platform, 200, new SocializeEntity());
        }
    }
}
