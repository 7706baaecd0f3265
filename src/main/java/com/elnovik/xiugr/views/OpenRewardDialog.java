/*
 * Collects a reward number through a dialog that only Builder can create, since the constructor is
 * private. build creates the dialog and then copies the title, hint, callback and validator into
 * it. The click and cancel listeners read mCallback only when they fire, so setting it after
 * construction still works. The hint serves both as the input's placeholder and as the error toast
 * text.
 */
package com.elnovik.xiugr.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovik.xiugr.R;

/**
 * Asks for a whole number when opening a reward (the diamond amount or the most participants).
 * Confirm checks the number with the Validator; a number it refuses keeps the dialog open and
 * shows the hint as a toast, an accepted one closes it and goes to Callback.onConfirm. Cancel and
 * the back key close it and call Callback.onCancel.
 */
public class OpenRewardDialog extends Dialog {
    private Callback mCallback;
    private Validator mValidator;
    private String mHint;
    private EditText mInput;

    private OpenRewardDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_open_reward_dialog);
        mInput = (EditText) findViewById(R.id.view_open_reward_dialog_input);
        findViewById(R.id.view_open_reward_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.view_open_reward_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the OnCancelListener set below, the same path the back key takes,
                // so both reach Callback.onCancel.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    private void confirm() {
        int result;
        try {
            // parseInt also fails on non-digits and on values beyond the int range, such as
            // 3000000000, and these land in the same toast. A leading minus sign parses, so "-5"
            // goes on to the validator.
            result = Integer.parseInt(mInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            // empty input
            Toast.makeText(getContext(), mHint, Toast.LENGTH_SHORT).show();
            return;
        }
        // With no validator, any parsed int is accepted, including zero and negatives.
        if (mValidator != null && !mValidator.isValidate(result)) {
            Toast.makeText(getContext(), mHint, Toast.LENGTH_SHORT).show();
            return;
        }
        // dismiss does not fire the cancel listener, so a confirm never also reports onCancel.
        dismiss();
        if (mCallback != null) {
            mCallback.onConfirm(result);
        }
    }

    public interface Callback {
        void onConfirm(int result);

        void onCancel();
    }

    public interface Validator {
        boolean isValidate(int result);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mHint;
        private Callback mCallback;
        private Validator mValidator;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setHint(String hint) {
            mHint = hint;
            return this;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Builder setValidator(Validator validator) {
            mValidator = validator;
            return this;
        }

        /**
         * Fields are set after the constructor has inflated the layout, because the title and
         * input views exist only from then on.
         */
        public OpenRewardDialog build() {
            OpenRewardDialog dialog = new OpenRewardDialog(mContext);
            ((TextView) dialog.findViewById(R.id.view_open_reward_dialog_title)).setText(mTitle);
            dialog.mInput.setHint(mHint);
            dialog.mHint = mHint;
            dialog.mCallback = mCallback;
            dialog.mValidator = mValidator;
            return dialog;
        }
    }
}
