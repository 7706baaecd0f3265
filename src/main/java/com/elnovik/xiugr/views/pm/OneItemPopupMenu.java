/*
 * Computes slide targets in raw pixels. Every item starts at the bottom edge, at the horizontal
 * center, and rises 400 px. Position 0 ends 90 px left of center and position 1 ends 90 px right
 * of it.
 */
package com.elnovik.xiugr.views.pm;

import android.content.Context;
import android.util.AttributeSet;

public class OneItemPopupMenu extends BasePopupMenu {

    public OneItemPopupMenu(Context context) {
        super(context);
    }

    public OneItemPopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AnimatorParams generateAnimatorDistance(int position) {
        AnimatorParams animatorParams = new AnimatorParams();
        if(position==0){
            // For a 1080 by 1920 view, position 0 moves from (540, 1920) to (450, 1520). Positions
            // above 1 keep toX at 0.
            animatorParams.toX = getMeasuredWidth()/2-90;
        }else if(position==1){
            animatorParams.toX = getMeasuredWidth()/2+90;
        }
        animatorParams.fromX = getMeasuredWidth()/2;
        animatorParams.fromY = getMeasuredHeight();
        animatorParams.toY = getMeasuredHeight() - 400;
        return animatorParams;
    }
}
