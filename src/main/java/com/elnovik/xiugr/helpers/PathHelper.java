/*
 * Returns absolute paths of subfolders under an "xiugr" folder in external storage, creating them
 * on first request.
 */
package com.elnovik.xiugr.helpers;

import android.os.Environment;

import java.io.File;

/**
 * 应用在 SD 卡上的目录（不存在时创建）
 */
public class PathHelper {
    private static final String ROOT = "xiugr";

    /** 图片缓存、拍照等临时文件目录 */
    public static String getCachePath() {
        return getDir("cache");
    }

    /** 录制的视频目录 */
    public static String getVideoPath() {
        return getDir("video");
    }

    private static String getDir(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT), name);
        if (!dir.exists()) {
            // mkdirs also creates the missing "xiugr" parent on first use.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
