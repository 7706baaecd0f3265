/*
 * Shows a themed dialog holding a single-choice list of strings, with up to three optional buttons
 * below it. Builder collects texts, listeners, cancel flags and items. create() builds the dialog,
 * decides which buttons appear and how they are styled from how many have text, then attaches a
 * ListDialogAdapter and the item listener. A tap on a row reports its position to the
 * OnDialogItemClickListener and then dismisses the dialog. A tap on a button dismisses first and
 * then calls that button's listener.
 */
package net.lorleto.dialog.theme1;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lorleto.dialog.R;

/**
 * 列表弹出框
 * 
 */
@SuppressLint("InflateParams")
public class ListDialogTheme1 extends AlertDialogTheme1 implements
		OnItemClickListener {

	/**
	 * Found in the inflated list layout in the constructor; every item tap is routed through this
	 * dialog's onItemClick.
	 */
	private ListView mListView;
	/**
	 * Optional; when null, an item tap only dismisses the dialog.
	 */
	private OnDialogItemClickListener mListener;

	public ListDialogTheme1(Context context) {
		super(context);
		// Inflated with a null parent, so the layout_ attributes on the XML root are not applied
		// here.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.theme1_include_dialog_simplelist, null);
		setContentView(contentView);
		setContentPadding(0, 0, -1, -1);
		mListView = (ListView) contentView.findViewById(R.id.listview);
		// The dialog itself is the item click listener, so taps on rows reach onItemClick below.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener gets the row position rather than the id argument, and it runs before
		// dismiss, so the dialog is still showing while it executes.
		if (mListener != null)
			mListener.onDialogItemClick(this, position);
		// Dismisses on every tap, with or without a listener, so the list works as a one-shot
		// choice.
		dismiss();
	}

	/**
	 * Replaces any earlier adapter; Builder.create passes a ListDialogAdapter, but item click
	 * handling works with any ListAdapter.
	 */
	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnDialogItemClickListener(OnDialogItemClickListener l) {
		mListener = l;
	}

	/**
	 * Callback for a row tap; index is the zero-based row position and dialog is the
	 * ListDialogTheme1 that was tapped.
	 */
	public static interface OnDialogItemClickListener {

		void onDialogItemClick(Dialog dialog, int index);

	}

	/**
	 * Renders each string as a text row and shows the marker image only on the row whose position
	 * equals the check index.
	 */
	public static class ListDialogAdapter extends IBaseAdapter<String> {

		/**
		 * Position of the marked row; -1, the Builder default, matches no position, so no row is
		 * marked.
		 */
		private int mCheckIndex;

		public ListDialogAdapter(Context ctx, List<String> data, int checkIndex) {
			super(ctx, data);
			mCheckIndex = checkIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one, and inflates a new row only when
			// none is given.
			if (convertView == null)
				convertView = mLayoutInflater.inflate(
						R.layout.theme1_listitem_dialog, null);
			((TextView) convertView.findViewById(R.id.textview)).setText(getItem(
					position).toString());
			// Both branches set visibility because a recycled row may still show the marker from
			// its earlier position; e.g. with check index 2, row 2 shows the image and every other
			// row hides it.
			if (mCheckIndex == position) {
				convertView.findViewById(R.id.imageview)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.imageview)
						.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds settings until create() applies them to a new dialog; every setter returns this so
	 * calls can be chained.
	 */
	public static class Builder {

		protected Context mContext;
		protected String mNegativeText;
		protected String mPositiveText;
		protected String mNeutralText;
		protected String mTitle;
		protected OnDialogItemClickListener mListener;
		/**
		 * Both cancel flags default to true, so the dialog closes on back or an outside tap unless
		 * turned off.
		 */
		protected boolean mCanCanceledOnTouchOutside = true;
		protected boolean mCanCanceled = true;
		protected int mCheckIndex = -1;
		protected OnClickListener mPositiveClickListener;
		protected OnClickListener mNegativeClickListener;
		protected OnClickListener mNeutralClickListener;
		/**
		 * Starts empty, so create() without any setItems call yields a list with no rows.
		 */
		protected List<String> mDatas = new ArrayList<String>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int title) {
			mTitle = (String) mContext.getText(title);
			return this;
		}

		/**
		 * A null or empty text leaves this button hidden in create().
		 */
		public Builder setNegativeButton(int negativeText,
				OnClickListener listener) {
			mNegativeText = (String) mContext.getText(negativeText);
			mNegativeClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeText,
				OnClickListener listener) {
			mNegativeText = negativeText;
			mNegativeClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(int neutralText, OnClickListener listener) {
			mNeutralText = (String) mContext.getText(neutralText);
			mNeutralClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralText,
				OnClickListener listener) {
			mNeutralText = neutralText;
			mNeutralClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveText,
				OnClickListener listener) {
			mPositiveText = (String) mContext.getText(positiveText);
			mPositiveClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveText,
				OnClickListener listener) {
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

		public Builder setCheckIndex(int checkIndex) {
			mCheckIndex = checkIndex;
			return this;
		}

		public Builder setListener(OnDialogItemClickListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * The list reference is stored as given.
		 */
		public Builder setItems(List<String> datas) {
			mDatas = datas;
			return this;
		}

		public Builder setItems(int resourceIdArray) {
			String[] stringArray = mContext.getResources().getStringArray(
					resourceIdArray);
			mDatas = Arrays.asList(stringArray);
			return this;
		}

		/**
		 * Arrays.asList wraps the array in a fixed-size list backed by that array.
		 */
		public Builder setItems(String[] strs) {
			mDatas = Arrays.asList(strs);
			return this;
		}

		public ListDialogTheme1 create() {
			// A new dialog on each call, so one Builder can create several dialogs with the same
			// settings.
			final ListDialogTheme1 dialog = new ListDialogTheme1(mContext);
			dialog.setCanceledOnTouchOutside(mCanCanceledOnTouchOutside);
			dialog.setCancelable(mCanCanceled);
			dialog.setTitle(mTitle);
			// The buttons are looked up in the dialog's own view hierarchy and configured below
			// according to which texts were given.
			Button negative_button = (Button) dialog
					.findViewById(R.id.dilaog_negative_button);
			Button neutral_button = (Button) dialog
					.findViewById(R.id.dilaog_neutral_button);
			Button positive_button = (Button) dialog
					.findViewById(R.id.dilaog_positive_button);
			// Counts buttons that have text; the switch below picks the button bar layout from
			// this count.
			int buttonSize = 0;
			// 处理自定义的按钮钮
			if (TextUtils.isEmpty(mNegativeText)) {
				negative_button.setVisibility(View.GONE);
			} else {
				// Shown buttons are set VISIBLE explicitly, because the switch below reads each
				// button's visibility to tell which ones are shown.
				buttonSize++;
				negative_button.setVisibility(View.VISIBLE);
				negative_button.setText(mNegativeText);
				negative_button.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the listener runs; each of the three
						// buttons passes 1 as the which value.
						dialog.dismiss();
						if (mNegativeClickListener != null)
							mNegativeClickListener.onClick(dialog, 1);
					}
				});
			}
			if (TextUtils.isEmpty(mNeutralText)) {
				neutral_button.setVisibility(View.GONE);
			} else {
				buttonSize++;
				neutral_button.setVisibility(View.VISIBLE);
				neutral_button.setText(mNeutralText);
				neutral_button.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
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
				buttonSize++;
				positive_button.setVisibility(View.VISIBLE);
				positive_button.setText(mPositiveText);
				positive_button.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (mPositiveClickListener != null)
							mPositiveClickListener.onClick(dialog, 1);
					}
				});
			}
			// Zero buttons hides the bar; one gets the single-button background; two get left and
			// right backgrounds; three get left, center and right.
			switch (buttonSize) {
			case 1:
				dialog.setButtonLayoutVisible(View.VISIBLE);
				// 单个按钮、背景颜色加重
				if (negative_button.getVisibility() == View.VISIBLE) {
					negative_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_single));
				}
				if (neutral_button.getVisibility() == View.VISIBLE) {
					neutral_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_single));
				}
				if (positive_button.getVisibility() == View.VISIBLE) {
					positive_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_single));
				}
				break;

			case 2:
				dialog.setButtonLayoutVisible(View.VISIBLE);
				// With two buttons exactly one is GONE, so exactly one of the three checks below
				// matches, and the button placed on the left also gets a 1-pixel right margin as a
				// gap.
				if (negative_button.getVisibility() == View.GONE) {
					// 正面和中间
					neutral_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_left));
					positive_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_right));
					((MarginLayoutParams) neutral_button.getLayoutParams()).rightMargin = 1;
				}
				// E.g. negative and positive set with neutral empty: negative becomes the left
				// piece and positive the right.
				if (neutral_button.getVisibility() == View.GONE) {
					// 正面和反面
					negative_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_left));
					positive_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_right));
					((MarginLayoutParams) negative_button.getLayoutParams()).rightMargin = 1;
				}
				if (positive_button.getVisibility() == View.GONE) {
					// 反面和中间
					negative_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_left));
					neutral_button.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.theme1_btn_dialog_right));
					((MarginLayoutParams) negative_button.getLayoutParams()).rightMargin = 1;
				}
				break;

			case 3:
				dialog.setButtonLayoutVisible(View.VISIBLE);
				// 同时存在
				negative_button.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.theme1_btn_dialog_left));
				// The center button gets 1-pixel margins on both sides to separate it from its
				// neighbours.
				neutral_button.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.theme1_btn_dialog_center));
				positive_button.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.theme1_btn_dialog_right));
				((MarginLayoutParams) neutral_button.getLayoutParams()).leftMargin = 1;
				((MarginLayoutParams) neutral_button.getLayoutParams()).rightMargin = 1;
				break;

			default:
				// 不存在底部布局、隐藏布局
				dialog.setButtonLayoutVisible(View.GONE);
				break;
			}
			// The adapter is built after the buttons, with the items and check index as they stand
			// when create() is called.
			dialog.setAdapter(new ListDialogAdapter(mContext, mDatas,
					mCheckIndex));
			// A null listener is accepted; rows then only dismiss the dialog.
			dialog.setOnDialogItemClickListener(mListener);
			return dialog;
		}
	}

}
