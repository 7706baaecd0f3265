/*
 * Small static helpers for dp and px conversion, showing and hiding the soft keyboard, and
 * checking that external storage is mounted.
 */
package com.elnovik.xiugr.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸换算、软键盘、SD 卡相关的小工具
 */
public class AndroidUtil {

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding the other way: 15 px at density 1.5 is 10, plus 0.5 truncates to
        // 10.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 隐藏软键盘；view 为 null 时使用 Activity 当前获得焦点的控件
     */
    public static void hideSoftInput(Context context, View view) {
        // Only an Activity can supply its focused view; for any other Context a null view means
        // there is nothing to hide.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        // The view takes focus first so the keyboard attaches to it; SHOW_IMPLICIT marks the
        // request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** SD 卡是否可用 */
    public static boolean sdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
