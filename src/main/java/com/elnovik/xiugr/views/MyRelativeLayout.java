package com.elnovik.xiugr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that lets its owner intercept touches before the children get them.
 */
public class MyRelativeLayout extends RelativeLayout {
    private OnInterceptTouchEventListener mOnInterceptTouchEventListener;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEvent(OnInterceptTouchEventListener listener) {
        mOnInterceptTouchEventListener = listener;
    }

    /**
     * A listener that returns true takes the touch away from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asked for every event until it returns true. From then on the children receive
        // ACTION_CANCEL, and the rest of the gesture goes to this layout's onTouchEvent.
        if (mOnInterceptTouchEventListener != null && mOnInterceptTouchEventListener.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptTouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent ev);
    }
}
