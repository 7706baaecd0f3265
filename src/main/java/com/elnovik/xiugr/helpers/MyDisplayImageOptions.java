package com.elnovik.xiugr.helpers;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyDisplayImageOptions {

	@Deprecated
	private DisplayImageOptions opin;
	@Deprecated
	public DisplayImageOptions getopin(int circle) {
		// Builds a new options object on every call and stores it in the field.
		opin = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(circle)).build();
		return opin;
	}
	
	private static DisplayImageOptions circleDisplayImageOptions;
	/**
	 * 获得圆角图片的配置
	 * @param circle
	 * @return
	 */
	public static DisplayImageOptions getCircleDisplayImageOptions(int circle){
		// Cached on the first call only, so the radius passed later is ignored: after
		// getCircleDisplayImageOptions(10), a call with 20 still returns radius 10.
		if(circleDisplayImageOptions == null){
			circleDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(circle)).build();
		}
		return circleDisplayImageOptions;
	}
}
