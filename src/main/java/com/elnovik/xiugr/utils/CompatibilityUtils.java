/*
 * Checks the running Android API level against KitKat (19) and Marshmallow (23) so callers can
 * branch on platform features.
 */
package com.elnovik.xiugr.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class CompatibilityUtils {

    /** Android 4.4 及以上 */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Android 6.0 及以上 */
    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
