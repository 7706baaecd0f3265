/*
 * Arranges the visible children in rows that wrap at the available width. onMeasure and onLayout
 * walk the children with the same wrapping rule. The first adds up the size each row needs, and
 * the second places each child at the size onMeasure measured, so onLayout depends on onMeasure
 * having run for the current children. mSpacing is set once at construction and used by both
 * passes.
 */
package com.elnovik.xiugr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit,
 * with a fixed gap between children and between lines. Used for the tag lists.
 */
public class FlowLayout extends ViewGroup {
    private int mSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rounds 8 dp to whole pixels: at density 2 this is 16.5, truncated to 16; at density 1.5 it
     * is 12.5, giving 12.
     */
    private void init() {
        // 8 dp between tags, in both directions
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every child stays on one row; otherwise a row gets the given width
        // minus the horizontal padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps a child that is wider than the row on the row where it
            // starts, so no row is ever left empty. Example: with 300 px of room, 16 px spacing
            // and three 100 px children, the first row is 100 + 16 + 100 = 216, and the third
            // child wraps because 216 + 16 + 100 = 332 exceeds 300.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                // the child goes to a new line
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight + mSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The loop closes a row only when the next row starts, so the last row is added here; with
        // no visible children both sums stay 0.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize keeps the computed size under AT_MOST when it fits and caps it at the given
        // size otherwise; under EXACTLY it uses the given size.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // This is the same test as in onMeasure. x already includes the gap after the previous
            // child, so x + childWidth passing the right padding edge matches lineWidth + mSpacing
            // + childWidth passing the row width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
