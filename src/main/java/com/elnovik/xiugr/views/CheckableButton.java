/*
 * Adds a checked flag to a Button and exposes it as the state_checked drawable state, so a
 * selector background can follow it.
 */
package com.elnovik.xiugr.views;

import android.content.Context;
import android.widget.Button;
import android.widget.Checkable;

/**
 * Button with a checked state, which its background can show through android:state_checked.
 */
public class CheckableButton extends Button implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public CheckableButton(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        // Drawable state is refreshed only on an actual change.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because mergeDrawableStates needs room to write state_checked
        // into.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
