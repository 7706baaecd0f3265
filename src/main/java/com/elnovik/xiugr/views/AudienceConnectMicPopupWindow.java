/*
 * Builds a bottom popup for a viewer's mic link once. Each showPopWin call refills the counts line
 * and the button label from the status passed in, then shows it along the bottom of the decor
 * view. A button tap dismisses the popup before calling the listener, so the popup is already
 * closed when the listener runs.
 */
package com.elnovik.xiugr.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovik.xiugr.R;

/**
 * Bottom popup for a viewer's mic link: shows how many have applied and how many are linked, and
 * one button whose text follows the viewer's state (apply, waiting, linked). The owner decides
 * what a tap does; the popup closes on the tap.
 */
public class AudienceConnectMicPopupWindow extends PopupWindow {
    /**
     * Same values as LiveAudienceActivity.CONNECT_MIC_STATUS_*.
     */
    private static final int STATUS_NORMAL = 1;
    private static final int STATUS_WAITING = 2;
    private static final int STATUS_CONNECTING = 3;

    private TextView mCount;
    private Button mButton;
    private OnAudienceConnectMicPopupWindowClickListener mOnAudienceConnectMicPopupWindowClickListener;

    /**
     * The views are looked up once here and kept, so showPopWin can update them without inflating
     * again.
     */
    public AudienceConnectMicPopupWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_audience_connect_mic_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a non-null background, lets a tap outside or
        // Back close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCount = (TextView) contentView.findViewById(R.id.view_audience_connect_mic_count);
        mButton = (Button) contentView.findViewById(R.id.view_audience_connect_mic_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnAudienceConnectMicPopupWindowClickListener != null) {
                    mOnAudienceConnectMicPopupWindowClickListener.onClickBtn();
                }
            }
        });
    }

    public void setmOnAudienceConnectMicPopupWindowClickListener(OnAudienceConnectMicPopupWindowClickListener listener) {
        mOnAudienceConnectMicPopupWindowClickListener = listener;
    }

    /**
     * @param connectMicStatus 1 not applied, 2 waiting for the anchor, 3 linked
     */
    public void showPopWin(Activity activity, int connectMicStatus, int applyCount, int connectedCount) {
        // The counts are shown as given: 5 and 2 give 申请连麦: 5人    连麦中: 2人.
        mCount.setText("申请连麦: " + applyCount + "人    连麦中: " + connectedCount + "人");
        switch (connectMicStatus) {
            case STATUS_WAITING:
                mButton.setText("取消申请");
                break;
            case STATUS_CONNECTING:
                mButton.setText("挂断连麦");
                break;
            // Any value other than 2 or 3, including 1, shows the apply label.
            case STATUS_NORMAL:
            default:
                mButton.setText("申请连麦");
                break;
        }
        // The decor view only supplies the window; BOTTOM with zero offsets places the full-width
        // popup at the screen bottom.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnAudienceConnectMicPopupWindowClickListener {
        void onClickBtn();
    }
}
