/*
 * Recording limits and encoding settings; VIDEO_BITRATE is 384 * 1024 = 393216, and
 * RECORDER_NORMAL_SHOW, unlike the rest, is not final.
 */
package com.elnovik.xiugr.base;

public class VideoConstant {

    public static int RECORDER_NORMAL_SHOW = 10000;// 当有10秒的时候提示

    public static final int VIDEO_DURATION_MIN = 3; // 最少录制（秒）

    public static final int VIDEO_DURATION_MAX = 30; // 最大录制(秒)

    public static final String VIDEO_FILE_EXT = ".mp4";

    public static final int VIDEO_BITRATE = 384 * 1024;
}
