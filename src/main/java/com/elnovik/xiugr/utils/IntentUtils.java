/*
 * Starts an activity of the given class from a context, optionally passing one string extra under
 * a key the caller chooses.
 */
package com.elnovik.xiugr.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 打开界面
 */
public class IntentUtils {

    public static void startIntent(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** 打开界面并带一个字符串参数 */
    public static void startPutExtraIntent(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
