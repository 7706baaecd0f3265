/*
 * One mic-link request in a live room: its record id, a status code and the audience member who
 * asked.
 */
package com.elnovik.xiugr.bean.microphone;

import com.elnovik.xiugr.bean.LiveRoomInfo.LiveUserInfo;

/**
 * 一条连麦记录。status：1 主播已接通，2 等待中，3 主播关闭，4 观众取消或离开
 */
public class ConnectMic {
    private String id;  // 连麦记录id
    /**
     * Boxed, so a missing status stays null; compare the values with equals rather than ==.
     */
    private Integer status;
    private LiveUserInfo audience;  // 申请连麦的观众

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LiveUserInfo getAudience() {
        return audience;
    }

    public void setAudience(LiveUserInfo audience) {
        this.audience = audience;
    }
}
