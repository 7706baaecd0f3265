/*
 * Draws a horizontal progress bar from two inflated images: a track and a fill whose width is a
 * fraction of the track's measured width. onMeasure records the track width and setPosition scales
 * from it. Until a measure pass has run, that width is 0, and the fill gets width 0.
 */
package com.elnovik.xiugr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovik.xiugr.R;

public class VideoProgress extends LinearLayout {
    private ImageView mTotalImageView;
    private ImageView mCurrentImageView;
    private int mTotalMeasureWidth;

    public VideoProgress(Context context) {
        super(context);
        initView();
    }

    public VideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_progress, this);
        mTotalImageView = (ImageView) findViewById(R.id.video_progress_total);
        mCurrentImageView = (ImageView) findViewById(R.id.video_progress_current);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached on every measure pass, so later setPosition calls follow size changes of the
        // track.
        mTotalMeasureWidth = mTotalImageView.getMeasuredWidth();
    }

    public void setPosition(float scale) {
        // For a 600 px track and scale 0.25 the fill is 150 px. The int cast drops fractions, so
        // 0.999 of 100 gives 99. No clamping is done here.
        int currentImageViewWidth = (int) (mTotalMeasureWidth * scale);
        ViewGroup.LayoutParams layoutParams = mCurrentImageView.getLayoutParams();
        layoutParams.width = currentImageViewWidth;
        mCurrentImageView.setLayoutParams(layoutParams);
        requestLayout();
    }
}
