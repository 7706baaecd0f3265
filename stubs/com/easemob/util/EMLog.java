package com.easemob.util;

import android.util.Log;

/**
 * Stand-in for the Easemob chat SDK: its logger, writing to android.util.Log.
 */
public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
