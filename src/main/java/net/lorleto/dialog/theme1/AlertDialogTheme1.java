/*
 * Shows a full-screen dialog whose generic layout has title, content and button regions. Its
 * setContentView overrides place caller views inside the content region rather than replacing the
 * whole window. The constructor must set the generic layout before initView looks up those
 * regions, and every other method relies on that. Builder collects a title, a message, an optional
 * content view, up to three button labels with listeners, and cancel flags. create() then applies
 * them and styles the visible buttons according to how many there are.
 */
package net.lorleto.dialog.theme1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.lorleto.dialog.R;

public class AlertDialogTheme1 extends Dialog {
	private View mLayoutTitle; //标题布局
	private ViewGroup mLayoutContent; //内容布局
	private View mLayoutButton; //按钮（底部）布局
	private boolean mCancelable = true;
	/**
	 * Both flags are kept in step by the overrides below so that onTouchEvent can read them.
	 */
	private boolean mCanceledOnTouchOutside = false;

	public AlertDialogTheme1(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		// Calls super directly because the overridden setContentView adds into mLayoutContent,
		// which is still null at this point and would throw.
		super.setContentView(R.layout.theme1_common_dialog_generic);
		initView();
	}

	private void initView() {
		// Stretches the window to fill the screen, which is why touch-outside cancelling is
		// handled in onTouchEvent.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

		mLayoutTitle = findViewById(R.id.dialog_layout_title);
		mLayoutContent = (ViewGroup) findViewById(R.id.dialog_layout_content);
		mLayoutButton = findViewById(R.id.dialog_layout_button);
	}

	public final void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	/**
	 * Looks the message view up in the generic layout on each call; a null message leaves the view
	 * empty.
	 */
	public final void setMessage(CharSequence text) {
		((TextView) findViewById(R.id.dialog_tv_message)).setText(text);
	}

	public final void setTitleNormalColor() {
		((TextView) findViewById(R.id.dialog_tv_title)).setTextColor(getContext().getResources().getColor(R.color.text_content));
	}

	public final void setTitleVisibility(int visibility) {
		mLayoutTitle.setVisibility(visibility);
	}

	/**
	 * A negative argument keeps the current padding on that side. For example, (-1, 10, -1, 0)
	 * keeps left and right, sets top to 10 and bottom to 0. The existing background drawable is
	 * reattached after the padding is applied.
	 */
	public final void setContentPadding(int left, int top, int right, int bottom) {
		left = left < 0 ? mLayoutContent.getPaddingLeft() : left;
		top = top < 0 ? mLayoutContent.getPaddingTop() : top;
		right = right < 0 ? mLayoutContent.getPaddingRight() : right;
		bottom = bottom < 0 ? mLayoutContent.getPaddingBottom() : bottom;
		Drawable d = mLayoutContent.getBackground();
		mLayoutContent.setPadding(left, top, right, bottom);
		mLayoutContent.setBackgroundDrawable(d);
	}

	/**
	 * Returns the container region, not the view passed to setContentView.
	 */
	public final View getContent(){
		return mLayoutContent;
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		mCancelable = flag;
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		mCanceledOnTouchOutside = cancel;
	}

	/**
	 * 设置按钮区域 是否可见
	 * @param visibility
	 */
	public void setButtonLayoutVisible(int visibility){
        mLayoutButton.setVisibility(visibility);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With both flags true, any ACTION_DOWN that no view in the window consumed cancels the
		// dialog. Because the window fills the screen, this stands in for an outside touch.
		if (mCancelable && mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
			this.cancel();
			return true;
		} else {
			return super.onTouchEvent(event);
		}

	}

	@Override
	public final void setContentView(int resId) {
		// Inflates with a null parent, so the layout's root params are dropped, and then routes
		// through the View overload.
		setContentView(getLayoutInflater().inflate(resId, null));
	}

	@Override
	public void setContentView(View view) {

		// Clears any earlier child so the content region holds only the latest view.
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}

        mLayoutContent.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}

		mLayoutContent.addView(view, params);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title hides the title bar. The content region is made visible in both
		// branches.
		if (title == null || TextUtils.isEmpty(title.toString())) {
			mLayoutContent.setVisibility(View.VISIBLE);
			setTitleVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.dialog_tv_title)).setText(title);
			mLayoutContent.setVisibility(View.VISIBLE);
			setTitleVisibility(View.VISIBLE);
		}
	}

	/**
	 * 类似于 AlertDialog.Builder，链式调用
	 *
	 */
	public static class Builder {
		protected Context mContext;
		protected String mTitle;
		protected String mMessage;
		protected String mNeutralText;
		protected DialogInterface.OnClickListener mNeutralClickListener;
		protected String mNegativeText;
		protected DialogInterface.OnClickListener mNegativeClickListener;
		protected String mPositiveText;
		protected DialogInterface.OnClickListener mPositiveClickListener;
		/**
		 * Defaults to true here, while the dialog's own field defaults to false, so dialogs from
		 * create() cancel on outside touch unless told otherwise.
		 */
		protected boolean mCanCanceledOnTouchOutside = true; 
		protected boolean mCanCanceled = true;
		protected View mContentView;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}
		
		public Builder setTitle(int title) {
			// Resource IDs given to these setters must name plain strings. getText returns a
			// CharSequence, and a styled string is not a String, so the cast would fail.
			mTitle = (String) mContext.getText(title);
			return this;
		}
		
		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = (String) mContext.getText(message);
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setNegativeButton(int negativeText,
				DialogInterface.OnClickListener listener) {
			mNegativeText = (String) mContext.getText(negativeText);
			mNegativeClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeText,
				DialogInterface.OnClickListener listener) {
			mNegativeText = negativeText;
			mNegativeClickListener = listener;
			return this;
		}
		
		public Builder setNeutralButton(int neutralText,
				DialogInterface.OnClickListener listener) {
			mNeutralText = (String) mContext.getText(neutralText);
			mNeutralClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralText,
				DialogInterface.OnClickListener listener) {
			mNeutralText = neutralText;
			mNeutralClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveText,
				DialogInterface.OnClickListener listener) {
			mPositiveText = (String) mContext.getText(positiveText);
			mPositiveClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveText,
				DialogInterface.OnClickListener listener) {
			mPositiveText = positiveText;
			mPositiveClickListener = listener;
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
		 * Applies the cancel flags, title and message first, then the optional content view, then
		 * configures the buttons from their labels.
		 */
		public AlertDialogTheme1 create() {
			final AlertDialogTheme1 dialog = new AlertDialogTheme1(mContext);
			dialog.setCanceledOnTouchOutside(mCanCanceledOnTouchOutside);
			dialog.setCancelable(mCanCanceled);
			dialog.setTitle(mTitle);
			dialog.setMessage(mMessage);

			if (mContentView != null)
                dialog.setContentView(mContentView);

			Button negative_button = (Button) dialog
					.findViewById(R.id.dilaog_negative_button);
			Button neutral_button = (Button) dialog
                    .findViewById(R.id.dilaog_neutral_button);
			Button positive_button = (Button) dialog
					.findViewById(R.id.dilaog_positive_button);

			// Counts the visible buttons; the switch below picks backgrounds and margins from this
			// count.
			int buttonSize = 0;

			// TextUtils.isEmpty treats null and "" alike, so a button given an empty label stays
			// hidden even if it has a listener.
			if (TextUtils.isEmpty(mNegativeText)) {
				negative_button.setVisibility(View.GONE);
			} else {
				buttonSize += 1;
				negative_button.setVisibility(View.VISIBLE);
				negative_button.setText(mNegativeText);
				negative_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// Runs after dismiss; a null listener only dismisses, and every button
						// passes 1 as the "which" value, so a shared listener cannot tell the
						// buttons apart.
						if (mNegativeClickListener != null)
							mNegativeClickListener.onClick(dialog, 1);
					}
				});
			}
			
			if (TextUtils.isEmpty(mNeutralText)) {
				neutral_button.setVisibility(View.GONE);
			} else {
				buttonSize += 1;
				neutral_button.setVisibility(View.VISIBLE);
				neutral_button.setText(mNeutralText);
				neutral_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (mNeutralClickListener != null)
							mNeutralClickListener.onClick(dialog, 1);
					}
				});
			}

			if (TextUtils.isEmpty(mPositiveText)) {
				positive_button.setVisibility(View.GONE);
			} else {
				buttonSize += 1;
				positive_button.setVisibility(View.VISIBLE);
				positive_button.setText(mPositiveText);
				positive_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (mPositiveClickListener != null)
							mPositiveClickListener.onClick(dialog, 1);
					}
				});
			}

			// In the generic layout the buttons sit in the order negative, neutral, positive. That
			// order decides which visible button gets the left, center or right background.
			switch (buttonSize) {
			// A lone button gets the single-button background, whichever of the three it is.
			case 1:
			    dialog.setButtonLayoutVisible(View.VISIBLE);

                if(negative_button.getVisibility() == View.VISIBLE)
                    negative_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_single));
                if(neutral_button.getVisibility() == View.VISIBLE)
                    neutral_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_single));
                if(positive_button.getVisibility() == View.VISIBLE)
                    positive_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_single));

				break;
			// Exactly one button is GONE here, so exactly one of the three branches runs. For
			// example, negative plus positive leaves neutral GONE. The negative button then takes
			// the left background and a 1-pixel right margin as a divider, and the positive button
			// takes the right background.
			case 2:
			    dialog.setButtonLayoutVisible(View.VISIBLE);

                if(negative_button.getVisibility()==View.GONE) {
                    neutral_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_left));
                    positive_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_right));
                    ((ViewGroup.MarginLayoutParams) neutral_button.getLayoutParams()).rightMargin=1;
                }
                if(neutral_button.getVisibility()==View.GONE) {
                    negative_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_left));
                    positive_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_right));
                    ((ViewGroup.MarginLayoutParams) negative_button.getLayoutParams()).rightMargin=1;
                }
                if(positive_button.getVisibility()==View.GONE) {
                    negative_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_left));
                    neutral_button.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.theme1_btn_dialog_right));
                    ((ViewGroup.MarginLayoutParams) negative_button.getLayoutParams()).rightMargin=1;
                }

				break;
			// With all three showing, the center button gets 1-pixel margins on both sides to
			// separate it from its neighbours.
			case 3:
			    dialog.setButtonLayoutVisible(View.VISIBLE);

                negative_button.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.theme1_btn_dialog_left));
                neutral_button.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.theme1_btn_dialog_center));
                positive_button.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.theme1_btn_dialog_right));
                ((ViewGroup.MarginLayoutParams) neutral_button.getLayoutParams()).leftMargin=1;
                ((ViewGroup.MarginLayoutParams) neutral_button.getLayoutParams()).rightMargin=1;
				break;
			// With no labelled buttons, the whole button region is hidden.
			default:
                dialog.setButtonLayoutVisible(View.GONE);
				break;
			}

			// The dialog is returned unshown, so the caller must call show().
			return dialog;
		}
	}

}
