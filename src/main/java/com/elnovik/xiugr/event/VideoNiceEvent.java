/*
 * Carries one updated VideoInfo back to a video list after a like or other change; the field
 * starts null.
 */
package com.elnovik.xiugr.event;

import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;

/** 视频点赞等数据变化后，把最新的视频信息带回列表
 */
public class VideoNiceEvent {
    private VideoInfo videoInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
