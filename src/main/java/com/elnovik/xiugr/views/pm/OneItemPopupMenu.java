package com.elnovik.xiugr.views.pm;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovik.xiugr.utils.AndroidUtil;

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
            animatorParams.toX = AndroidUtil.px2dip(getContext(),getMeasuredWidth()/2-90);
        }else if(position==1){
            animatorParams.toX = AndroidUtil.px2dip(getContext(),getMeasuredWidth()/2+90);
        }
        animatorParams.fromX = AndroidUtil.px2dip(getContext(),getMeasuredWidth()/2);
        animatorParams.fromY = getMeasuredHeight();
        // Items rise 400 px from the bottom edge.
        animatorParams.toY = getMeasuredHeight() - 400;
        return animatorParams;
    }
}
