package com.elnovik.xiugr.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovik.xiugr.R;

/**
 * Bottom popup for giving diamonds to the anchor: pick a count, then send it, or go to charge.
 * It shows the balance it is given but leaves the check of it to the server.
 */
public class GiftSelectPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Diamond counts offered, in the order of the option views.
     */
    private static final int[] COUNTS = {1, 10, 50, 100};
    /**
     * Must have the same length and order as COUNTS: index i of both describes the same option,
     * and mOptions is sized from COUNTS.
     */
    private static final int[] OPTION_IDS = {R.id.view_gift_select_option1, R.id.view_gift_select_option2,
            R.id.view_gift_select_option3, R.id.view_gift_select_option4};

    private TextView[] mOptions = new TextView[COUNTS.length];
    private TextView mBalance;
    private int mSelected = 0;
    private InteractionListener mInteractionListener;

    public GiftSelectPopupWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_gift_select_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Any background, here a fully transparent one, lets taps outside and the back key dismiss
        // the popup on older platforms.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        for (int i = 0; i < OPTION_IDS.length; i++) {
            mOptions[i] = (TextView) contentView.findViewById(OPTION_IDS[i]);
            mOptions[i].setOnClickListener(this);
        }
        mBalance = (TextView) contentView.findViewById(R.id.view_gift_select_balance);
        contentView.findViewById(R.id.view_gift_select_charge).setOnClickListener(this);
        contentView.findViewById(R.id.view_gift_select_send).setOnClickListener(this);
        // Starts on the first option, 1 diamond. The choice is kept between showings, as only a
        // tap on an option changes it.
        select(0);
    }

    public void setInteractionListener(InteractionListener listener) {
        mInteractionListener = listener;
    }

    /**
     * @param gold the user's diamond balance, shown in the popup
     */
    public void showPopWin(Activity activity, int gold) {
        // The balance is only displayed; onClickSend is called whatever count is chosen.
        mBalance.setText("余额: " + gold + "钻石");
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Safe to call when not showing.
     */
    public void dismissPopWin() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mOptions.length; i++) {
            mOptions[i].setBackgroundColor(i == index ? 0xFFFF4081 : 0xFFEEEEEE);
            mOptions[i].setTextColor(i == index ? 0xFFFFFFFF : 0xFF333333);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_gift_select_charge) {
            if (mInteractionListener != null) {
                mInteractionListener.onClickCharge();
            }
        } else if (id == R.id.view_gift_select_send) {
            if (mInteractionListener != null) {
                // Reports the count, not the index: with the third option selected this is 50.
                mInteractionListener.onClickSend(COUNTS[mSelected]);
            }
        } else {
            for (int i = 0; i < OPTION_IDS.length; i++) {
                if (OPTION_IDS[i] == id) {
                    select(i);
                }
            }
        }
    }

    public interface InteractionListener {
        void onClickCharge();

        /**
         * @param count the chosen number of diamonds
         */
        void onClickSend(int count);
    }
}
