/*
 * Prepares upload data: JPEG bytes of a bitmap, and unique file keys built from the local time and
 * a random UUID.
 */
package com.elnovik.xiugr.helpers;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 七牛上传用到的数据与文件名
 */
public class UploadHelper {

    /** 图片压成 JPEG（质量 100）的字节 */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 上传文件的 key：时间加随机串再加扩展名，如 "20161212215959_3f2a....jpg"
     * @param suffix 扩展名，带点，如 ".jpg"、".mp4"
     */
    public static String generateKey(String suffix) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // Without dashes the UUID is 32 hex characters, so two keys made in the same second still
        // differ.
        return time + "_" + UUID.randomUUID().toString().replace("-", "") + suffix;
    }
}
