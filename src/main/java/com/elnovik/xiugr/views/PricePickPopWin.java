/*
 * Shows a list of price strings at the bottom of the activity's window. setValue supplies the
 * choices and the listener, and showPopWin then shows them. Tapping a row dismisses the popup
 * first and then passes that row's index to the listener. The cancel button or a touch outside
 * closes the popup without calling the listener.
 */
package com.elnovik.xiugr.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovik.xiugr.R;

import java.util.ArrayList;

/**
 * Bottom popup listing price choices; tapping one closes it and reports the tapped position.
 */
public class PricePickPopWin extends PopupWindow {
    private ListView mListView;
    private OnPricePickedListener mOnPricePickedListener;

    public PricePickPopWin(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_price_pick_popwin, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside or the back key dismiss the popup.
        // The transparent background drawable lets this work on older platform versions while
        // drawing nothing.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mListView = (ListView) contentView.findViewById(R.id.view_price_pick_popwin_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mOnPricePickedListener != null) {
                    mOnPricePickedListener.onPricePickCompleted(position);
                }
            }
        });
        contentView.findViewById(R.id.view_price_pick_popwin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets the choices and the listener for the next showing.
     */
    public void setValue(ArrayList<String> values, OnPricePickedListener listener) {
        mOnPricePickedListener = listener;
        // Each call replaces any earlier choices with a new adapter; position 0 is the first
        // string in values.
        mListView.setAdapter(new ArrayAdapter<String>(mListView.getContext(), R.layout.view_price_pick_item, values));
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnPricePickedListener {
        void onPricePickCompleted(int position);
    }
}
