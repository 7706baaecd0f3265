/*
 * Groups seven per-task objects, each a separate class that holds an int charm value and an int
 * gold count. The field names match the boolean flags in UserDailyTaskDTO, so code that reads a
 * task's flag can fetch that task's values through the getter of the same name. Each field is null
 * until its setter runs, so a caller must check for null before reading goldNum or charmValue.
 */
package com.elnovik.xiugr.bean.UserTask;

/**
 *  用户任务做完获得的奖励数，包括金币数和魅力值
 */
public class UserTaskPriceResultMap {
    /**
     * The seven value classes have the same two fields but are distinct types, so an object of one
     * type cannot be passed to another field's setter.
     */
    private AddInterestsTag addInterestsTag;

    /** 添加个性标签 */
    private AddPersonalityTag addPersonalityTag;

    /** 增加头像 */
    private AddProfilePictures addProfilePictures;

    /** 每天签到 */
    private DailyAttendance dailyAttendance;

    /** 参与悬赏 */
    private DailyRewardParticipate dailyRewardParticipate;

    /** 每天第一次发布视频 */
    private DailyVideoPublish dailyVideoPublish;

    /** 每天第一次视频认证 */
    private VideoVerify videoVerify;

    public void setAddInterestsTag(AddInterestsTag addInterestsTag) {
        this.addInterestsTag = addInterestsTag;
    }

    public AddInterestsTag getAddInterestsTag() {
        return addInterestsTag;
    }

    public void setAddPersonalityTag(AddPersonalityTag addPersonalityTag) {
        this.addPersonalityTag = addPersonalityTag;
    }

    public AddPersonalityTag getAddPersonalityTag() {
        return addPersonalityTag;
    }

    public void setAddProfilePictures(AddProfilePictures addProfilePictures) {
        this.addProfilePictures = addProfilePictures;
    }

    public AddProfilePictures getAddProfilePictures() {
        return addProfilePictures;
    }

    public void setDailyAttendance(DailyAttendance dailyAttendance) {
        this.dailyAttendance = dailyAttendance;
    }

    public DailyAttendance getDailyAttendance() {
        return dailyAttendance;
    }

    public void setDailyRewardParticipate(DailyRewardParticipate dailyRewardParticipate) {
        this.dailyRewardParticipate = dailyRewardParticipate;
    }

    public DailyRewardParticipate getDailyRewardParticipate() {
        return dailyRewardParticipate;
    }

    public void setDailyVideoPublish(DailyVideoPublish dailyVideoPublish) {
        this.dailyVideoPublish = dailyVideoPublish;
    }

    public DailyVideoPublish getDailyVideoPublish() {
        return dailyVideoPublish;
    }

    public void setVideoVerify(VideoVerify videoVerify) {
        this.videoVerify = videoVerify;
    }

    public VideoVerify getVideoVerify() {
        return videoVerify;
    }

}
