/*
 * Implements a full-size overlay that fades in and out while its items slide between positions
 * computed by a subclass. Items are stored in btnList. After each measure, refreshChildView
 * re-adds them as children, gives each fresh AnimatorParams from generateAnimatorDistance, and
 * tags each with its list index. The fade-in's start makes the overlay visible and plays every
 * item's up slide. The fade-out plays every item's down slide and sets the overlay INVISIBLE when
 * it ends. Clicking the overlay hides it. Clicking an item, once setOnPopupEventListener has wired
 * it, also hides it and reports the item's index after the item's down duration.
 */
package com.elnovik.xiugr.views.pm;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupMenu extends FrameLayout {
    /**
     * Both fades last 200 ms, shorter than the items' 600 ms up and 400 ms down slides. On hide,
     * the overlay turns INVISIBLE at 200 ms, so only the first half of each down slide is seen.
     */
    public static final int ANIMATOR_DURATION = 200;
    protected List<ItemView> btnList = new ArrayList<>();
    protected ValueAnimator showAlphaAnimator;
    protected ValueAnimator hideAlphaAnimator;
    private OnPopupEventListener onPopupEventListener;
    /**
     * Set by the first measure pass and never reset.
     */
    private boolean hasMeasured = false;
    /**
     * Bound to the Looper of the thread that constructs the view, which delays item-click
     * callbacks.
     */
    private Handler handler = new Handler();

    public BasePopupMenu(Context context) {
        super(context);
        init();
    }

    public BasePopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        showAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.f, 1.f);
        showAlphaAnimator.setInterpolator(new DecelerateInterpolator());
        showAlphaAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay may be INVISIBLE or GONE here, so it is made visible at the moment
                // the fade starts.
                setVisibility(View.VISIBLE);
                for (ItemView btn : btnList) {
                    btn.show();
                }
                if (onPopupEventListener != null) {
                    onPopupEventListener.onStart();
                }
            }
        });
        showAlphaAnimator.setDuration(ANIMATOR_DURATION);

        hideAlphaAnimator=ObjectAnimator.ofFloat(this, "alpha", 1.f, 0.f);
        hideAlphaAnimator.addListener(new BaseAnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                for(ItemView btn:btnList){
                    btn.hide();
                }
                if(onPopupEventListener!=null){
                    // onFinish fires as the fade-out starts, not when it ends.
                    onPopupEventListener.onFinish();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the view laid out, and toggle() treats it as hidden.
                setVisibility(View.INVISIBLE);
            }
        });
        hideAlphaAnimator.setDuration(ANIMATOR_DURATION);
    }

    /**
     * The item becomes a child only at the next refreshChildView. It gets a click handler only if
     * it is added before setOnPopupEventListener is called.
     */
    public void addItemView(ItemView itemView) {
        btnList.add(itemView);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs on every measure pass, so the children are removed, re-added and given new
        // animators from the current size each time.
        hasMeasured = true;
        refreshChildView();
    }

    public void refreshChildView() {
        if (hasMeasured) {
            removeAllViews();
            for (int i = 0; i < btnList.size(); i++) {
                ItemView btn = btnList.get(i);
                // Wrap-content size at the frame's default corner; the item's place on screen
                // comes from the x and y values its animators set.
                btn.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                AnimatorParams animatorParams = generateAnimatorDistance(i);
                btn.setAnimator(animatorParams);
                // The index stored here is what clickItem reads back as the item's position.
                btn.setTag(i);
                addView(btnList.get(i));
            }
        }
    }

    public void toggle(){
        // INVISIBLE and GONE both count as hidden, so either one leads to show().
        if(getVisibility()==VISIBLE){
            hide();
        }else{
            show();
        }
    }

    public void show() {
        // A tap on the overlay, outside any item, closes the menu; hide() clears this listener
        // again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        if (hasMeasured) {
            showAlphaAnimator.start();
        } else {
            // A popup that was GONE has not been measured, so its items have no animators yet.
            // Made INVISIBLE, it is measured in the next layout pass, and the show starts after it.
            setVisibility(INVISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    showAlphaAnimator.start();
                }
            });
        }
    }

    public void hide() {
        setOnClickListener(null);
        hideAlphaAnimator.start();
    }

    /**
     * Called once per item index from refreshChildView, after measuring, so subclasses can use
     * getMeasuredWidth and getMeasuredHeight.
     */
    public abstract AnimatorParams generateAnimatorDistance(int position);

    public void setOnPopupEventListener(OnPopupEventListener onPopupEventListener) {
        this.onPopupEventListener = onPopupEventListener;
        // Only the items already in btnList get this handler.
        for (final ItemView btn : btnList) {
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide() starts first so the item's down slide is running when the delayed
                    // callback is scheduled.
                    hide();
                    clickItem(v);
                }
            });
        }
    }

    private void clickItem(final View v) {
        if (onPopupEventListener != null) {
            // With DOWN_DURATION at 400 ms, onItemClick fires about 400 ms after the click, the
            // length of the down slide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPopupEventListener.onItemClick((Integer) v.getTag());
                }
            }, ItemView.DOWN_DURATION);
        }
    }

    public interface OnPopupEventListener {
        public void onItemClick(int position);

        public void onStart();

        public void onFinish();
    }
}
