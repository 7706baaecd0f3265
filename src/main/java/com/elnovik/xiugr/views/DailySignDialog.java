package com.elnovik.xiugr.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.elnovik.xiugr.R;

/**
 * Tells a new male user about the daily sign-in. Its button dismisses the dialog and then calls
 * the listener with BUTTON_POSITIVE; closing it any other way does not call the listener.
 */
public class DailySignDialog extends Dialog {
    private final DialogInterface.OnClickListener mOnClickListener;

    public DailySignDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        mOnClickListener = listener;
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_daily_sign_dialog);
        // Outside taps do not close the dialog. Back still does, and then the listener is not
        // called.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.view_daily_sign_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(DailySignDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }
}
