package com.elnovik.xiugr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnovik.xiugr.base.TimeConstant;

/**
 * Text that shows a remaining time as mm:ss and, when running, counts it down once a second
 * until it reaches 00:00. Used in the chat list rows for the time left on a chat order.
 */
public class TimeCount extends TextView {
    private static final long ONE_SECOND = 1000;
    private long mRemainMillis;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Subtracts a fixed second per tick rather than reading a clock. The clamp catches a
            // remainder under one second.
            mRemainMillis -= ONE_SECOND;
            if (mRemainMillis < 0) {
                mRemainMillis = 0;
            }
            showTime();
            if (mRemainMillis > 0) {
                postDelayed(this, ONE_SECOND);
            }
        }
    };

    public TimeCount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows millis and, if running is true, counts down from it. Each call replaces the previous
     * countdown, so a reused list row shows only its own order's time.
     */
    public void run(long millis, boolean running) {
        // Removing first means rebinding a row never leaves two ticks running on the same view.
        removeCallbacks(mTick);
        mRemainMillis = millis < 0 ? 0 : millis;
        showTime();
        if (running && mRemainMillis > 0) {
            postDelayed(mTick, ONE_SECOND);
        }
    }

    private void showTime() {
        // Whole seconds are truncated, so 1999 ms shows the same as 1000 ms.
        long totalSeconds = mRemainMillis / ONE_SECOND;
        setText(String.format("%02d:%02d", totalSeconds / TimeConstant.MINUTE_SECONDS, totalSeconds % TimeConstant.MINUTE_SECONDS));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Counting stops here and does not resume on reattach; only run restarts it.
        removeCallbacks(mTick);
    }
}
