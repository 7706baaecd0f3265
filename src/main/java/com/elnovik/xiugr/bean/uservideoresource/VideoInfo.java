/*
 * Plain data for one video as the server lists it: its URLs, length, counters, like state and
 * uploader. The uploader appears both as flat name and photo fields and as a nested UserInfo.
 */
package com.elnovik.xiugr.bean.uservideoresource;

import com.elnovik.xiugr.bean.account.UserInfo;

/**
 * 一个视频。createTime 为毫秒，videoLong 为秒；zan 表示当前用户是否点过赞；isBest 非 0 表示被选为悬赏最佳
 */
public class VideoInfo {
    private String id;  // 视频id
    private String userName;  // 发布人昵称
    private String photoUrl;  // 发布人头像
    private String title;
    private String videoUrl;
    private String imageUrl;  // 封面
    /**
     * Seconds and boxed; for example 75 means one minute fifteen, and null means the reply gave no
     * length.
     */
    private Integer videoLong;  // 时长（秒）
    /**
     * Milliseconds and boxed; unboxing a null into a long throws, so check it before doing date
     * arithmetic.
     */
    private Long createTime;
    /**
     * The four counters are boxed Integers, so any of them may be null when the reply omits it; a
     * caller that adds one to zanNum after a like must null-check it first.
     */
    private Integer zanNum;  // 点赞数
    private Integer clickNum;  // 播放数
    private Integer chatNum;  // 评论数
    private Integer shareNum;  // 分享数
    /**
     * Primitive, so an absent field reads as false, meaning not liked.
     */
    private boolean zan;  // 是否点过赞
    /**
     * Boxed, so it can be null; test for null before comparing with 0 to decide whether this was
     * picked as best.
     */
    private Integer isBest;
    /**
     * Nested uploader details, kept alongside the flat userName and photoUrl fields.
     */
    private UserInfo userInfo;  // 发布人

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getVideoLong() {
        return videoLong;
    }

    public void setVideoLong(Integer videoLong) {
        this.videoLong = videoLong;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getZanNum() {
        return zanNum;
    }

    public void setZanNum(Integer zanNum) {
        this.zanNum = zanNum;
    }

    public Integer getClickNum() {
        return clickNum;
    }

    public void setClickNum(Integer clickNum) {
        this.clickNum = clickNum;
    }

    public Integer getChatNum() {
        return chatNum;
    }

    public void setChatNum(Integer chatNum) {
        this.chatNum = chatNum;
    }

    public Integer getShareNum() {
        return shareNum;
    }

    public void setShareNum(Integer shareNum) {
        this.shareNum = shareNum;
    }

    public boolean isZan() {
        return zan;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    public Integer getIsBest() {
        return isBest;
    }

    public void setIsBest(Integer isBest) {
        this.isBest = isBest;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
