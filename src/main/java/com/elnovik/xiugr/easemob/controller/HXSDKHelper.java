package com.elnovik.xiugr.easemob.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;

/**
 * Base of the app's chat helper. There is one, made by MyApplication (a DemoHXSDKHelper) and set
 * up in onInit; getInstance returns it.
 */
public abstract class HXSDKHelper {
    /**
     * Set by whichever subclass constructor ran last; getInstance returns null before one is made.
     */
    private static HXSDKHelper me;

    protected Context appContext;
    protected final HXNotifier notifier = new HXNotifier();

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized void onInit(Context context) {
        // Keeps the application context, so this long-lived helper holds no activity.
        appContext = context.getApplicationContext();
        PathUtil.getInstance().initDirs(appContext);
        notifier.init(appContext);
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * The chat user name signed in, or null.
     */
    public String getHXId() {
        return EMChatManager.getInstance().getCurrentUser();
    }

    /**
     * Signs out of the chat server and clears the new-message notification; callback may be null.
     */
    public void logout(final EMCallBack callback) {
        // The notifier is cleared only on success; after an error the count and notification stay.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                notifier.reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress is passed through unchanged.
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
