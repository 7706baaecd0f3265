/*
 * Plain data for a reward's own fields. It is Serializable so a Reward holding it can be put into
 * an intent or bundle.
 */
package com.elnovik.xiugr.bean.reward;

import java.io.Serializable;

/**
 * 悬赏本身。remainTime 为分钟；state：8002 人满，8003 已参与，8004 已结束，2 已选最佳
 */
public class InnerReward implements Serializable {
    private String id;  // 悬赏id
    private String userId;  // 发布人id
    /**
     * Diamond amount; as a primitive it is 0 when the reply omits it.
     */
    private int amount;  // 钻石数
    private String desc;  // 描述
    /**
     * Boxed Boolean, so it can be null; check for null before unboxing it in a condition.
     */
    private Boolean isVisiable;  // 是否公开
    private int participantsLimit;  // 人数上限
    private int participantsNum;  // 已参与人数
    /**
     * Minutes, so for example 90 means one hour and thirty minutes left.
     */
    private int remainTime;  // 剩余时间（分钟）
    /**
     * A primitive int, so an absent state reads as 0, which is none of the codes listed above.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Boolean getIsVisiable() {
        return isVisiable;
    }

    public void setIsVisiable(Boolean isVisiable) {
        this.isVisiable = isVisiable;
    }

    public int getParticipantsLimit() {
        return participantsLimit;
    }

    public void setParticipantsLimit(int participantsLimit) {
        this.participantsLimit = participantsLimit;
    }

    public int getParticipantsNum() {
        return participantsNum;
    }

    public void setParticipantsNum(int participantsNum) {
        this.participantsNum = participantsNum;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
