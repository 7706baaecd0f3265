package com.elnovik.xiugr.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.lorleto.dialog.theme1.AlertDialogTheme1;
import net.lorleto.dialog.theme1.ListDialogTheme1;
import net.lorleto.dialog.theme1.ProgressDialogTheme1;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * Only one progress dialog is tracked at a time, held as a static field; showing a new one
	 * cancels the previous one first.
	 */
	public static Dialog progressDialog;

	public interface DialogCallback {
		public void onItemSelect(DialogInterface dialog, int position);

		public void onOk(DialogInterface dialog);

		public void onCancel(DialogInterface dialog);
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param context
	 * @param message
	 *            提示文字
	 * @param cancelableOnTouchOutside
	 *            点击外部是否可以取消
	 * @param cancelable
	 *            是否可以按back取消
	 * @return
	 */
	public static Dialog showProgressDialog(Context context, String message,
			boolean cancelableOnTouchOutside, boolean cancelable) {
		// A progressStyle of -1 and an indeterminate value of true are passed on, but the builder
		// in the longer overload ignores both of them.
		return showProgressDialog(context, -1,
				message, true, cancelableOnTouchOutside, cancelable);
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param context
	 * @param progressStyle
	 * @param message
	 *            提示文字
	 * @param indeterminate
	 * @param cancelableOnTouchOutside
	 *            点击外部是否可以取消
	 * @param cancelable
	 *            是否可以按back取消
	 * @return
	 */
	public static Dialog showProgressDialog(Context context,
			int progressStyle, String message, boolean indeterminate,
			boolean cancelableOnTouchOutside, boolean cancelable) {
		// Closing first means the null check below always passes, so every call builds a fresh
		// dialog with the new message and cancel settings.
		closeProgressDialog();
		if (progressDialog == null) {
			progressDialog = new ProgressDialogTheme1.Builder(context).setMessage(message).setCanCanceled(cancelable)
					.setCanCanceledOnTouchOutside(cancelableOnTouchOutside).create();
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The dismiss listener clears the static field however the dialog goes away.
					// It runs after the dismiss, when the field may already hold a newer dialog,
					// so it only closes the dialog still tracked.
					if (dialog == progressDialog)
						closeProgressDialog();
				}
			});
		}
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 关闭进度对话框
	 */
	public static void closeProgressDialog() {
		// The field is cleared before cancel runs, so the dismiss listener re-entering this method
		// cannot cancel the dialog twice.
		Dialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}

	/**
	 * 显示列表对话框
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param dialogCallback
	 * @return
	 */
	public static ListDialogTheme1 showListDialog(Context context,
			String title, List<String> items, DialogCallback dialogCallback) {
		return showListDialogTheme1(context, title, items, -1, dialogCallback);
	}

	/**
	 * 显示列表对话框
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param checkIndex
	 * @param dialogCallback
	 * @return
	 */
	public static ListDialogTheme1 showListDialog(Context context,
			String title, List<String> items, int checkIndex,
			DialogCallback dialogCallback) {
		return showListDialogTheme1(context, title, items, checkIndex,
				dialogCallback);
	}

	/**
	 * 显示列表对话框 风格一
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param checkIndex
	 * @param dialogCallback
	 * @return
	 */
	public static ListDialogTheme1 showListDialogTheme1(Context context,
			String title, List<String> items, int checkIndex,
			final DialogCallback dialogCallback) {
		ListDialogTheme1 dialog = null;
		// A null item list shows nothing and returns null, so callers must check the result. This
		// overload and the resource-id one both default an empty title to "请选择".
		if (items == null) {
			return dialog;
		}
		if (TextUtils.isEmpty(title)) {
			title = "请选择";
		}

		ListDialogTheme1.Builder builder = new ListDialogTheme1.Builder(
				context);
		builder.setTitle(title);
		
		builder.setCheckIndex(checkIndex)
				.setItems(items)
				.setListener(new ListDialogTheme1.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(Dialog d, int position) {
						// Only item selection is forwarded here; the list dialogs never call onOk
						// or onCancel.
						if (null != dialogCallback)
							dialogCallback.onItemSelect(d, position);
					}
				});
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 显示列表对话框
	 * 
	 * @param context
	 * @param title
	 * @param arrResourceIds
	 * @param dialogCallback
	 * @return
	 */
	public static ListDialogTheme1 showListDialog(Context context,
			String title, int arrResourceIds, DialogCallback dialogCallback) {
		return showListDialogTheme1(context, title, arrResourceIds, -1,
				dialogCallback);
	}

	/**
	 * 显示列表对话框
	 * 
	 * @param context
	 * @param title
	 * @param arrResourceIds
	 * @param checkIndex
	 * @param dialogCallback
	 * @return
	 */
	public static ListDialogTheme1 showListDialog(Context context,
			String title, int arrResourceIds, int checkIndex,
			DialogCallback dialogCallback) {
		return showListDialogTheme1(context, title, arrResourceIds, checkIndex,
				dialogCallback);
	}

	/**
	 * 显示列表对话框 风格一
	 * 
	 * @param context
	 * @param title
	 * @param arrResourceIds
	 * @param checkIndex
	 * @param dialogCallback
	 * @return
	 */
	public static ListDialogTheme1 showListDialogTheme1(Context context,
			String title, int arrResourceIds, int checkIndex,
			final DialogCallback dialogCallback) {
		ListDialogTheme1 dialog = null;
		if (TextUtils.isEmpty(title)) {
			title = "请选择";
		}
		
		ListDialogTheme1.Builder builder = new ListDialogTheme1.Builder(
				context);
		
		builder.setTitle(title);
		
		builder.setCheckIndex(checkIndex)
				.setItems(arrResourceIds)
				.setListener(new ListDialogTheme1.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(Dialog d, int position) {
						if (null != dialogCallback)
							dialogCallback.onItemSelect(d, position);
					}
				});
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param message
	 * @param positiveButtonText
	 * @param negativeButtonText
	 * @param callBack
	 * @return
	 */
	public static AlertDialogTheme1 showDialog(Context context, int icon,
			String title, String message, String positiveButtonText,
			String negativeButtonText, DialogCallback callBack) {
		// An empty title is replaced with "提示". The icon argument is not used.
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		return showDialogTheme1(context, title, message, positiveButtonText,
				negativeButtonText, callBack);
	}

	/**
	 * 自定义样式显示提示对话框 风格一
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveButtonText
	 * @param negativeButtonText
	 * @param dialogCallback
	 * @return
	 */
	public static AlertDialogTheme1 showDialogTheme1(Context context,
			String title, String message, String positiveButtonText,
			String negativeButtonText, DialogCallback dialogCallback) {
		// The short form allows cancelling both by the back key and by touching outside.
		return showDialogTheme1(context, title, message, positiveButtonText,
				negativeButtonText, true, true, dialogCallback);
	}

	/**
	 * 自定义样式显示提示对话框 风格一
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveButtonText
	 * @param negativeButtonText
	 * @param canCanceled
	 * @param canCanceledOnTouchOutside
	 * @param dialogCallback
	 * @return
	 */
	public static AlertDialogTheme1 showDialogTheme1(Context context,
			String title, String message, String positiveButtonText,
			String negativeButtonText, boolean canCanceled,
			boolean canCanceledOnTouchOutside, final DialogCallback dialogCallback) {

		AlertDialogTheme1.Builder customBuilder = new AlertDialogTheme1.Builder(
				context);
		
		// Any empty text leaves that part out, so passing empty strings for both button texts
		// gives a dialog with no buttons.
		if(!TextUtils.isEmpty(title))
			customBuilder.setTitle(title);
		
		if(!TextUtils.isEmpty(message)){
			customBuilder.setMessage(message);
		}
		
		if(!TextUtils.isEmpty(positiveButtonText))
			customBuilder.setPositiveButton(positiveButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialogCallback != null)
							dialogCallback.onOk(dialog);
						// Each button closes the dialog after notifying the callback, so the
						// callback runs while the dialog is still showing.
						dialog.cancel();
					}
				});
		
		if(!TextUtils.isEmpty(negativeButtonText))
			customBuilder.setNegativeButton(negativeButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialogCallback != null)
							dialogCallback.onCancel(dialog);
						dialog.cancel();
					}
				});
		
		customBuilder.setCanCanceled(canCanceled);
		customBuilder.setCanCanceledOnTouchOutside(canCanceledOnTouchOutside);
		
		AlertDialogTheme1 dialog = customBuilder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 自定义样式显示提示对话框
	 * 
	 * @param context
	 * @param view
	 * @return
	 */
	public static AlertDialog showDialog(Context context, View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// builder.show() creates and shows the dialog in one step, so the dialog returned is
		// already on screen.
		return builder.show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param toastTextResId
	 */
	public static void showToast(Context context, int toastTextResId) {
		Toast.makeText(context, toastTextResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param toastText
	 */
	public static void showToast(Context context, String toastText) {
		Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	}
}
