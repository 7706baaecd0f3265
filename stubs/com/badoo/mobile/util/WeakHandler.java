package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Replacement for Badoo's WeakHandler (com.badoo.mobile.util.WeakHandler, not served): a Handler
 * wrapper whose queued messages and runnables don't keep their owner alive. The wrapper holds the
 * callback; the Handler underneath, which the message queue refers to, holds it only weakly. So
 * the callback lives as long as this wrapper (kept in a field of its activity or fragment), and a
 * message still queued when the owner is gone is dropped.
 */
public class WeakHandler {

    private final Handler.Callback mCallback;
    private final ExecHandler mExec;

    public WeakHandler(Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(new WeakReference<Handler.Callback>(callback));
    }

    /**
     * Only messages can be sent in this stub; Badoo's WeakHandler also posts and removes
     * runnables.
     */
    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Runs queued messages on the creating thread's looper, through the callback while it lives.
     */
    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
