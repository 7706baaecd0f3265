/*
 * Shows a dialog offering two ways to get an image: pick a picture or take a photo. The nested
 * builder stores the cancel flags and one listener. Its create() method then builds the dialog,
 * applies those flags, and wires both buttons to close the dialog and report the choice to that
 * listener.
 */
package net.lorleto.dialog.theme2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import net.lorleto.dialog.R;

public class ChooseImageWayDialog extends Dialog{

	
	public static class Builder {

		protected Context mContext;
		protected boolean mCanCanceledOnTouchOutside = true;
		protected boolean mCanCanceled = true;
		protected OnClickListener mListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setCanCanceledOnTouchOutside(boolean can) {
			mCanCanceledOnTouchOutside = can;
			return this;
		}

		public Builder setCanCanceled(boolean can) {
			mCanCanceled = can;
			return this;
		}
		
		public Builder setListener(OnClickListener listener) {
			mListener = listener;
			return this;
		}

		public ChooseImageWayDialog create() {
			final ChooseImageWayDialog dialog = new ChooseImageWayDialog(mContext);
			
			dialog.setCanceledOnTouchOutside(mCanCanceledOnTouchOutside);
			dialog.setCancelable(mCanCanceled);
			// With no listener, neither button gets a click handler, so taps do nothing and the
			// dialog stays open.
			if(mListener != null){
				dialog.pickPictureBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog is dismissed before the callback runs; index 0 means pick
						// picture.
						mListener.onClick(dialog, 0);
					}
				});
				dialog.takePhotoBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Index 1 means take photo.
						mListener.onClick(dialog, 1);
					}
				});
			}
			return dialog;
		}
	}
	
	
	
	private Button pickPictureBtn, takePhotoBtn;
	
	public ChooseImageWayDialog(Context context) {
		// The layout is inflated here so both button fields are set before create() attaches
		// handlers.
		super(context, R.style.choose_image_way_dialog);
		setContentView(R.layout.theme2_choose_image_way);
		pickPictureBtn = (Button) findViewById(R.id.pick_picture_btn);
		takePhotoBtn = (Button) findViewById(R.id.take_photo_btn);
	}

	

}
