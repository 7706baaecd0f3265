/*
 * A loading dialog that shows a message next to an image running the theme1_loading animation
 * while the dialog is visible. show() starts the animation after the window appears, and dismiss()
 * clears it. Builder sets the message and cancel flags, and create() applies them.
 */
package net.lorleto.dialog.theme1;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.lorleto.dialog.R;

public class ProgressDialogTheme1 extends Dialog {

	private TextView mTextView;
	private View mImageView;

	public ProgressDialogTheme1(Context context) {
		// Uses the custom dialog style from the library's resources.
		super(context, R.style.Theme_Light_CustomDialog_Blue);
		setContentView(R.layout.theme1_common_loading_diloag);
		mTextView = (TextView) findViewById(R.id.textview);
		mImageView = findViewById(R.id.imageview);
	}

	public final void setPressText(CharSequence text) {
		mTextView.setText(text);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		mImageView.clearAnimation();
	}

	@Override
	public final void show() {
		// The animation is loaded fresh on every show, so showing again after a dismiss restarts
		// it.
		super.show();
		Animation loadAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.theme1_loading);
		mImageView.startAnimation(loadAnimation);
	}

	public static class Builder {
		protected Context mContext;
		/**
		 * Message used when setMessage is never called.
		 */
		protected String mMessage = "请稍候...";
		protected boolean mCanCanceledOnTouchOutside = true;
		protected boolean mCanCanceled = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = (String) mContext.getText(message);
			return this;
		}

		public Builder setCanCanceledOnTouchOutside(
				boolean canCanceledOnTouchOutside) {
			mCanCanceledOnTouchOutside = canCanceledOnTouchOutside;
			return this;
		}

		public Builder setCanCanceled(boolean canCanceled) {
			mCanCanceled = canCanceled;
			return this;
		}

		/**
		 * Does not show the dialog; the caller calls show(), which starts the animation.
		 */
		public ProgressDialogTheme1 create() {
			ProgressDialogTheme1 dialog = new ProgressDialogTheme1(mContext);
			dialog.setPressText(mMessage);
			dialog.setCanceledOnTouchOutside(mCanCanceledOnTouchOutside);
			dialog.setCancelable(mCanCanceled);
			return dialog;
		}
	}
}
