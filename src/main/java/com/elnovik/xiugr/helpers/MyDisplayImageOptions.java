/*
 * Builds Universal Image Loader display options that cache in memory, scale exactly, decode as
 * RGB_565 and draw rounded corners of a given radius. The static method reuses one options object,
 * while the deprecated instance method builds a new one each call.
 */
package com.elnovik.xiugr.helpers;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyDisplayImageOptions {

	@Deprecated
	private DisplayImageOptions options;
	@Deprecated
	public DisplayImageOptions getOptions(int circle) {
		// Builds fresh options on every call and overwrites the field, so nothing is reused
		// between calls.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(circle)).build();
		return options;
	}
	
	private static DisplayImageOptions circleDisplayImageOptions;
	private static int circleDisplayImageOptionsRadius;
	/**
	 * 获得圆角图片的配置
	 * @param circle
	 * @return
	 */
	public static DisplayImageOptions getCircleDisplayImageOptions(int circle){
		// Cached for the radius asked for last; a call with another radius builds new options.
		if(circleDisplayImageOptions == null || circleDisplayImageOptionsRadius != circle){
			circleDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(circle)).build();
			// The radius is stored with the options so the check above can tell whether a call
			// asks for the same radius.
			circleDisplayImageOptionsRadius = circle;
		}
		return circleDisplayImageOptions;
	}
}
