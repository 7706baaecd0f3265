/*
 * Computes slide targets in dp, converted with AndroidUtil.dp2px. Item 0 and item 1 start at the
 * bottom edge, centered for a 70 dp wide item. Each rises 130 dp, with item 0 moving 50 dp left
 * and item 1 moving 50 dp right. Any other position gets all-zero params.
 */
package com.elnovik.xiugr.views.pm;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovik.xiugr.utils.AndroidUtil;

public class TwoItemPopupMenu extends BasePopupMenu {

    public TwoItemPopupMenu(Context context) {
        super(context);
    }

    public TwoItemPopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AnimatorParams generateAnimatorDistance(int position) {
        AnimatorParams animatorParams = new AnimatorParams();
        if(position==0){
            // With 70 dp converting to 210 px, 50 dp to 150 px and 130 dp to 390 px, a 1080 by
            // 1920 view moves item 0 from (435, 1920) to (285, 1530).
            animatorParams.fromX = (getMeasuredWidth()-AndroidUtil.dp2px(getContext(), 70))/2;
            animatorParams.toX = (getMeasuredWidth()-AndroidUtil.dp2px(getContext(), 70))/2
                    - AndroidUtil.dp2px(getContext(),50);
            animatorParams.fromY = getMeasuredHeight();
            animatorParams.toY = getMeasuredHeight() - AndroidUtil.dp2px(getContext(),130);
        }else if(position==1){
            animatorParams.fromX = (getMeasuredWidth()-AndroidUtil.dp2px(getContext(), 70))/2;
            animatorParams.toX = (getMeasuredWidth()-AndroidUtil.dp2px(getContext(), 70))/2
                    + AndroidUtil.dp2px(getContext(),50);
            animatorParams.fromY = getMeasuredHeight();
            animatorParams.toY = getMeasuredHeight() - AndroidUtil.dp2px(getContext(),130);
        }
        return animatorParams;
    }
}
