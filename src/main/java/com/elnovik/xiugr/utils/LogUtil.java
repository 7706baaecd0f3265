/*
 * Wraps android.util.Log with the fixed tag "xiugr" and one public static switch per level.
 */
package com.elnovik.xiugr.utils;

import android.util.Log;

/**
 * 日志工具类：统一的 tag，按级别开关（MyApplication 中发布时全部关闭）
 */
public class LogUtil {
    private static final String TAG = "xiugr";

    /**
     * These flags are public and mutable, and clearing one silences that level for every later
     * call.
     */
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowW = true;

    public static void d(String msg) {
        if (allowD) {
            // String.valueOf turns a null msg into the text "null", because Log does not accept a
            // null message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (allowD) {
            Log.d(TAG, String.valueOf(msg), tr);
        }
    }

    public static void e(String msg) {
        if (allowE) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (allowE) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }

    public static void i(String msg) {
        if (allowI) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (allowW) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
