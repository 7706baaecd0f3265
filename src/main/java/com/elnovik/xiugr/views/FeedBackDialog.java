package com.elnovik.xiugr.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.elnovik.xiugr.R;

/**
 * Introduces the feedback page. Its button dismisses the dialog and then calls
 * the listener with BUTTON_POSITIVE; closing it any other way does not call the listener.
 */
public class FeedBackDialog extends Dialog {
    private final DialogInterface.OnClickListener mOnClickListener;

    public FeedBackDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        mOnClickListener = listener;
        // Must come before setContentView, which otherwise throws for a window feature requested
        // late.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_feedback_dialog);
        // The back key still closes the dialog, and it does so without calling the listener.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.view_feedback_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the listener runs with the dialog already closed and may
                // show another.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(FeedBackDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }
}
