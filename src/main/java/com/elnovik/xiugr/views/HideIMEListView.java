package com.elnovik.xiugr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that tells its owner when a touch starts on it, so the owner can hide the soft
 * keyboard and input panels. The touch itself still goes on to the list.
 */
public class HideIMEListView extends ListView {
    private OnInterceptTouchEventListener mOnInterceptTouchEventListener;

    public HideIMEListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        mOnInterceptTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN, so the owner is told once per gesture, before any row sees the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mOnInterceptTouchEventListener != null) {
            mOnInterceptTouchEventListener.onInterceptTouchEvent();
        }
        // The superclass result is returned, so notifying never changes whether the list takes the
        // touch.
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptTouchEventListener {
        void onInterceptTouchEvent();
    }
}
