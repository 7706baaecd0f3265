/*
 * Polls the playing position every 200 ms on the view's own message queue and hands the fraction
 * to the listener. start begins the polling loop. pause, stopPlayback and detaching from the
 * window each remove it, so nothing more is posted after playback stops or the view leaves the
 * window.
 */
package com.elnovik.xiugr.views;

import android.content.Context;
import android.widget.VideoView;

/**
 * VideoView that reports the playing position, as a fraction of the duration, while it plays.
 */
public class MyVideoView extends VideoView {
    private static final long UPDATE_INTERVAL = 200;
    private OnPlayingProgressUpdateListener mOnPlayingProgressUpdateListener;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            int duration = getDuration();
            // The duration check skips reports until the player knows its length, which also
            // avoids dividing by zero. For example, position 5000 ms of 20000 ms reports 0.25.
            if (mOnPlayingProgressUpdateListener != null && duration > 0) {
                mOnPlayingProgressUpdateListener.onPlayingProgressUpdate((float) getCurrentPosition() / duration);
            }
            // Keeps going while the player prepares, until pause or stopPlayback.
            postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public MyVideoView(Context context) {
        super(context);
    }

    public void setOnPlayingProgressUpdateListener(OnPlayingProgressUpdateListener listener) {
        mOnPlayingProgressUpdateListener = listener;
    }

    @Override
    public void start() {
        super.start();
        // Removing the callback first keeps a second start from running two loops at once.
        removeCallbacks(mProgressUpdater);
        postDelayed(mProgressUpdater, UPDATE_INTERVAL);
    }

    @Override
    public void pause() {
        super.pause();
        removeCallbacks(mProgressUpdater);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        removeCallbacks(mProgressUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mProgressUpdater);
    }

    public interface OnPlayingProgressUpdateListener {
        /**
         * @param percent the played part, from 0 to 1
         */
        void onPlayingProgressUpdate(float percent);
    }
}
