/*
 * Reports the external storage root path and whether that storage is mounted with read and write
 * access.
 */
package com.elnovik.xiugr.utils;

import android.os.Environment;

/**
 * SD 卡路径与状态
 */
public class CommonUtils {

    /** SD 卡根目录 */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** SD 卡是否存在（已挂载） */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
