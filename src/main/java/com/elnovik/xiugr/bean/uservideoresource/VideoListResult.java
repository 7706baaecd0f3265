/*
 * Wraps a list of VideoInfo; the reply must name the list userVideoResults for this field to be
 * filled.
 */
package com.elnovik.xiugr.bean.uservideoresource;

import java.util.List;

/**
 * 视频列表
 */
public class VideoListResult {
    private List<VideoInfo> userVideoResults;

    public List<VideoInfo> getUserVideoResults() {
        return userVideoResults;
    }

    public void setUserVideoResults(List<VideoInfo> userVideoResults) {
        this.userVideoResults = userVideoResults;
    }
}
