package com.easemob.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK: the folders where chat files are kept. initDirs is called
 * from HXSDKHelper.onInit with the app's context; before that the folder is under the JVM's
 * temporary folder.
 */
public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    private File baseDir = new File(System.getProperty("java.io.tmpdir"), "easemob");

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(Context context) {
        baseDir = new File(context.getFilesDir(), "easemob");
    }

    /**
     * The folder for images (video thumbnails); it is not created here.
     */
    public File getImagePath() {
        return new File(baseDir, "image");
    }
}
