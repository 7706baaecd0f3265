package com.elnovik.xiugr.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar that shows a charm value as part of the charm needed for the next level. setCurrent draws it
 * at once; moveTo animates from the shown value to the new one.
 */
public class CharmProgress extends View {
    /**
     * In milliseconds. It is the same for every moveTo, however far the bar travels.
     */
    private static final long MOVE_DURATION = 1000;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The filled part, from 0 to 1.
     */
    private float mFraction;
    private ValueAnimator mAnimator;

    public CharmProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTrackPaint.setColor(0xFFE0E0E0);
        mProgressPaint.setColor(0xFFFF4081);
    }

    /**
     * A max of 0 or less (the top level has no next threshold) shows a full bar.
     */
    private static float fraction(int cur, int max) {
        if (max <= 0) {
            return 1f;
        }
        // Clamped to [0, 1]. For example, 30 of 120 gives 0.25, 150 of 100 draws full, and a
        // negative charm draws empty.
        return Math.max(0f, Math.min(1f, (float) cur / max));
    }

    public void setCurrent(int cur, int max) {
        // Cancelling first stops a running moveTo from overwriting this value on its next frame.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFraction = fraction(cur, max);
        invalidate();
    }

    public void moveTo(int cur, int max) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the fraction on screen now, so a moveTo during another carries on from where
        // the bar stopped.
        mAnimator = ValueAnimator.ofFloat(mFraction, fraction(cur, max));
        mAnimator.setDuration(MOVE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives the track and the fill round ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        if (mFraction > 0) {
            mRect.set(0, 0, getWidth() * mFraction, getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
