package com.elnovik.xiugr.views.pm;

import android.animation.Animator;

/**
 * Animator listener with empty bodies, so that a subclass overrides only the callbacks it needs.
 */
public abstract class BaseAnimatorListener implements Animator.AnimatorListener {
    /**
     * onAnimationEnd also runs after onAnimationCancel, so overriding only the end callback covers
     * both outcomes.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
