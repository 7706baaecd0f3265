package com.elnovik.xiugr.bean.LiveRoomInfo;

import java.io.Serializable;

/**
 * One live room entry. It is Serializable, so LiveUserInfo must also be Serializable or
 * serializing an instance fails.
 */
public class LiveRoomInfoBean implements Serializable {
    private int followNum;

    /**
     * activeTime and startLiveTime are kept as raw strings, with no parsing or format check here.
     */
    private String activeTime;

    private String backgroundUrl;

    private String chatRoomId;

    /**
     * Same name as the DynamicKey bean's field, but here it is a plain string stored with the
     * room.
     */
    private String dynamicKey;

    private String liveRoomLogId;

    /**
     * The living flag defaults to false when it is never set.
     */
    private boolean living;

    private String startLiveTime;

    private String title;

    /**
     * Holds a reference to the user info object, not a copy. Changes to it show through every
     * holder of this entry.
     */
    private LiveUserInfo userInfo;

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return Returns the backgroundUrl.
     */
    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /**
     * @param backgroundUrl
     *            The backgroundUrl to set.
     */
    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * @return Returns the liveRoomLogId.
     */
    public String getLiveRoomLogId() {
        return liveRoomLogId;
    }

    /**
     * @param liveRoomLogId
     *            The liveRoomLogId to set.
     */
    public void setLiveRoomLogId(String liveRoomLogId) {
        this.liveRoomLogId = liveRoomLogId;
    }

    /**
     * @return Returns the chatRoomId.
     */
    public String getChatRoomId() {
        return chatRoomId;
    }

    /**
     * @param chatRoomId
     *            The chatRoomId to set.
     */
    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /**
     * @return Returns the activeTime.
     */
    public String getActiveTime() {
        return activeTime;
    }

    /**
     * @param activeTime
     *            The activeTime to set.
     */
    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    /**
     * @return Returns the startLiveTime.
     */
    public String getStartLiveTime() {
        return startLiveTime;
    }

    /**
     * @param startLiveTime
     *            The startLiveTime to set.
     */
    public void setStartLiveTime(String startLiveTime) {
        this.startLiveTime = startLiveTime;
    }

    /**
     * @return Returns the living.
     */
    public boolean isLiving() {
        return living;
    }

    /**
     * @param living
     *            The living to set.
     */
    public void setLiving(boolean living) {
        this.living = living;
    }

    /**
     * @return Returns the userInfo.
     */
    public LiveUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * @param userInfo
     *            The userInfo to set.
     */
    public void setUserInfo(LiveUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }
}
