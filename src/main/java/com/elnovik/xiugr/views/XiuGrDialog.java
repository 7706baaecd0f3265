/*
 * Builds a titled input dialog through Builder, whose setters only store values. create makes a
 * fresh dialog, fills in the title, wires both buttons and keeps the dialog's input field in the
 * Builder, so getMessage reads that dialog's current text. Each create points that field at the
 * newest dialog, so one Builder always reads from the last dialog it created. The button listeners
 * receive the dialog and a button constant and must call dismiss themselves.
 */
package com.elnovik.xiugr.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.xiugr.R;

/**
 * Dialog with a title, a one-line text input and up to two buttons. The buttons do not dismiss
 * the dialog by themselves: each listener decides, e.g. the positive one only once the input is
 * accepted.
 */
public class XiuGrDialog extends Dialog {

    public XiuGrDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_xiugr_dialog);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private String mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private EditText mInput;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * The text entered so far, trimmed; valid after create().
         */
        public String getMessage() {
            // mInput is null until create runs, so an earlier call throws a NullPointerException.
            return mInput.getText().toString().trim();
        }

        public XiuGrDialog create() {
            final XiuGrDialog dialog = new XiuGrDialog(mContext);
            ((TextView) dialog.findViewById(R.id.view_xiugr_dialog_title)).setText(mTitle);
            mInput = (EditText) dialog.findViewById(R.id.view_xiugr_dialog_input);
            setUpButton(dialog, (Button) dialog.findViewById(R.id.view_xiugr_dialog_positive),
                    mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setUpButton(dialog, (Button) dialog.findViewById(R.id.view_xiugr_dialog_negative),
                    mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A button without text is hidden.
         */
        private void setUpButton(final XiuGrDialog dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            // Null or empty text hides the button with GONE so it takes no space. A button with
            // text but no listener is shown and does nothing.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2), so one listener
                        // can serve both buttons.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
