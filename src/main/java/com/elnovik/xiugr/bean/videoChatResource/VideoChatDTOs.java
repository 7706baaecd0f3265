/*
 * One comment under a video, with its author, an optional reply target, the text and a time.
 */
package com.elnovik.xiugr.bean.videoChatResource;

/**
 * 视频下的一条评论。toUserId 为回复对象，没有时为空或 "null"
 */
public class VideoChatDTOs {
    private String userId;  // 评论人id
    private String userName;  // 评论人昵称
    private String photoUrl;  // 评论人头像
    /**
     * Because this can be null, empty or the literal string "null", a check for a reply target
     * must rule out all three, not only null or isEmpty.
     */
    private String toUserId;  // 被回复人id
    /**
     * Only meaningful when toUserId names a real user.
     */
    private String toUserName;  // 被回复人昵称
    private String descr;  // 评论内容
    /**
     * A primitive long in milliseconds, so an absent time reads as 0.
     */
    private long createTime;  // 评论时间（毫秒）

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
