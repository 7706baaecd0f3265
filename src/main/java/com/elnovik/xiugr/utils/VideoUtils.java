/*
 * Reads one frame and the duration of a local video. Each method uses its own
 * MediaMetadataRetriever and releases it in finally, whatever happens. Failures are logged and
 * become null or 0.
 */
package com.elnovik.xiugr.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 本地视频的封面与时长
 */
public class VideoUtils {

    /** 取视频的一帧作封面，取不到时返回 null */
    public static Bitmap generateCover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            LogUtil.e("generateCover", e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /** 视频时长（秒），取不到时返回 0 */
    public static int getDurationOfVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // extractMetadata returns milliseconds as text, so "125400" gives 125. A missing value
            // makes parseLong throw, which ends in 0.
            return (int) (Long.parseLong(duration) / 1000);
        } catch (Exception e) {
            LogUtil.e("getDurationOfVideo", e);
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        // Errors from release are logged and swallowed, so they never replace the result being
        // returned.
        try {
            retriever.release();
        } catch (Exception e) {
            LogUtil.e("release", e);
        }
    }
}
