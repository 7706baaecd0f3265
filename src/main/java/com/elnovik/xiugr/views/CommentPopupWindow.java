/*
 * Builds the comment bar once and reuses it. showPopWin shows it at the screen bottom and focuses
 * the input, the send button trims and forwards the text, and dismissPopWin closes the bar only
 * while it is shown.
 */
package com.elnovik.xiugr.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnovik.xiugr.R;

/**
 * Bottom input bar for a live-room comment, shown above the soft keyboard. Send hands the text to
 * the IOnSubmitListener and clears the box; empty text is not sent.
 */
public class CommentPopupWindow extends PopupWindow {
    private EditText mInput;
    private IOnSubmitListener mOnSubmitListener;

    public CommentPopupWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_comment_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // INPUT_METHOD_NEEDED lets the popup take keyboard input. ALWAYS_VISIBLE opens the
        // keyboard with it, and ADJUST_RESIZE resizes the window so the bar stays above the
        // keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mInput = (EditText) contentView.findViewById(R.id.view_comment_popup_input);
        contentView.findViewById(R.id.view_comment_popup_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes first, so text made only of spaces counts as empty and is
                // dropped, leaving the box as typed.
                String content = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The box is cleared before the listener runs, even when no listener is set, so
                // the text is lost in that case.
                mInput.setText("");
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.onSubmit(content);
                }
            }
        });
    }

    public void setOnSubmitListener(IOnSubmitListener listener) {
        mOnSubmitListener = listener;
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Focus is requested after showing, because the input is not in a window before then.
        mInput.requestFocus();
    }

    /**
     * Safe to call when not showing.
     */
    public void dismissPopWin() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface IOnSubmitListener {
        void onSubmit(String content);
    }
}
