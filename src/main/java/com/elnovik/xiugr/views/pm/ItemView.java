/*
 * Implements one popup item, an inflated icon and label, that slides between two points and pulses
 * in size when pressed. setAnimator builds an up set that moves x and y together from the
 * from-point to the to-point in 600 ms with MarbleInterpolator. It also builds a down set that
 * returns linearly in 400 ms. show and hide only start these sets, so setAnimator must run before
 * either. A touch down scales the item to 1.2, and a touch up scales it back to 1 and fires the
 * click.
 */
package com.elnovik.xiugr.views.pm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;

public class ItemView extends FrameLayout {
    private ImageView pm_popup_item_iv;
    private TextView pm_popup_item_tv;
    private AnimatorSet upValueAnimator;
    private AnimatorSet downValueAnimator;
    private ValueAnimator scaleUpAnimator;
    private ValueAnimator scaleDownAnimator;
    public static final int UP_DURATION = 600;
    /**
     * BasePopupMenu also uses DOWN_DURATION as the delay before reporting an item click.
     */
    public static final int DOWN_DURATION = 400;
    /**
     * Replaced on each setAnimator call, together with both animator sets.
     */
    public AnimatorParams mAnimatorParams;

    public ItemView(Context context) {
        super(context);
        init();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.pm_popup_item, this);
        pm_popup_item_iv = (ImageView) findViewById(R.id.pm_popup_item_iv);
        pm_popup_item_tv = (TextView) findViewById(R.id.pm_popup_item_tv);
        // No duration is set, so the press pulse uses the ValueAnimator default.
        scaleUpAnimator = ValueAnimator.ofFloat(1f, 1.2f);
        scaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The same value goes to both axes, so the item grows uniformly.
                setScaleX(value);
                setScaleY(value);
            }
        });
        scaleDownAnimator = ValueAnimator.ofFloat(1.2f, 1f);
        scaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
    }

    public void initContent(final int imgResId, final String text) {
        pm_popup_item_iv.setImageResource(imgResId);
        pm_popup_item_tv.setText(text);
    }

    public void setAnimator(AnimatorParams animatorParams) {
        this.mAnimatorParams = animatorParams;
        // Animates the view's absolute x within its parent, not its translation offset.
        ValueAnimator upXValueAnimator = ObjectAnimator.ofFloat(this, "x",
                mAnimatorParams.fromX, mAnimatorParams.toX);
        // MarbleInterpolator rises to 1.0625, dips to 0.9375, and returns exactly 1 at input 1.
        // The item overshoots toX, swings back, and stops exactly on toX.
        upXValueAnimator.setInterpolator(new MarbleInterpolator());
        upXValueAnimator.setDuration(UP_DURATION);

        ValueAnimator upYValueAnimator = ObjectAnimator.ofFloat(this, "y",
                mAnimatorParams.fromY, mAnimatorParams.toY);
        upYValueAnimator.setInterpolator(new MarbleInterpolator());
        upYValueAnimator.setDuration(UP_DURATION);

        upValueAnimator = new AnimatorSet();
        // x and y play together, so the item travels in a single straight-line motion.
        upValueAnimator.play(upXValueAnimator).with(upYValueAnimator);


        ValueAnimator downXValueAnimator = ObjectAnimator.ofFloat(this, "x",
                mAnimatorParams.toX, mAnimatorParams.fromX);
        // The return is linear, with no overshoot.
        downXValueAnimator.setInterpolator(new LinearInterpolator());
        downXValueAnimator.setDuration(DOWN_DURATION);

        ValueAnimator downYValueAnimator = ObjectAnimator.ofFloat(this, "y",
                mAnimatorParams.toY, mAnimatorParams.fromY);
        downYValueAnimator.setInterpolator(new LinearInterpolator());
        downYValueAnimator.setDuration(DOWN_DURATION);
        downValueAnimator = new AnimatorSet();
        downValueAnimator.play(downXValueAnimator).with(downYValueAnimator);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are handled; every other action is consumed with no effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scaleUpAnimator.start();
                break;
            case MotionEvent.ACTION_UP:
                scaleDownAnimator.start();
                // The click is fired here, on up, because this method never hands events to the
                // superclass.
                performClick();
                break;
        }
        // Returning true for down keeps the rest of the gesture coming to this view.
        return true;
    }

    public void show() {
        upValueAnimator.start();
    }

    public void hide() {
        downValueAnimator.start();
    }
}
