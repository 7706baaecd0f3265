/*
 * Keeps a single VideoView for the app and hands out a fresh one on each request. init must run
 * first to store the context weakly; newInstance throws IllegalStateException if that context is
 * missing or has been collected. Each newInstance stops the previous player and detaches it from
 * its parent before creating the new one, so at most one player from here is in use at a time.
 */
package com.elnovik.xiugr.helpers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全局共享player 优化资源的利用
 */
public class PlayerFactory {

    private static VideoView player;
    private static final AtomicBoolean mCreated = new AtomicBoolean();
    private static WeakReference<Context> mContext;

    public static final void init(Context context) {
        mContext = new WeakReference<Context>(context);
        mCreated.set(false);
    }

    public static final void destroy() {
        // Clears the stored context, so later newInstance calls throw until init runs again.
        mContext.clear();
    }

    public static final VideoView newInstance() {

        final boolean wasCreated = mCreated.get();
        // The previous player is stopped and removed from its parent so the new one is the only
        // live instance.
        if (wasCreated) {
            player.stopPlayback();
            if (player.getParent() != null) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
            player = null;
            mCreated.set(false);
        }

        // A new VideoView is built on the weakly held context; if that context is gone the call
        // fails here.
        if (mContext != null && mContext.get() != null) {
            player = new VideoView(mContext.get());
        } else {
            // should never get here
            throw new IllegalStateException(
                    "PlayerFactory has not been initialized yet!");
        }

        mCreated.set(true);
        return player;
    }
}
