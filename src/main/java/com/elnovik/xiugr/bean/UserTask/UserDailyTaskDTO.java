/*
 * Holds one boolean flag for each of seven user tasks, with a getter and a setter for each flag.
 * Each flag name matches a field of the same name in UserTaskPriceResultMap, and
 * UserTaskStatusResult carries one object of each type, so a task's flag and its charm and gold
 * values can be looked up under the same task name.
 */
package com.elnovik.xiugr.bean.UserTask;

public class UserDailyTaskDTO {

    /**
     * Every flag is a primitive boolean, so a flag that is never set reads false rather than null.
     */
    private boolean videoVerify;

    private boolean addProfilePictures;

    private boolean addPersonalityTag;

    private boolean addInterestsTag;

    private boolean dailyAttendance;

    private boolean dailyVideoPublish;

    private boolean dailyRewardParticipate;

    public void setVideoVerify(boolean videoVerify) {
        this.videoVerify = videoVerify;
    }

    public boolean getVideoVerify() {
        return this.videoVerify;
    }

    public void setAddProfilePictures(boolean addProfilePictures) {
        this.addProfilePictures = addProfilePictures;
    }

    public boolean getAddProfilePictures() {
        return this.addProfilePictures;
    }

    public void setAddPersonalityTag(boolean addPersonalityTag) {
        this.addPersonalityTag = addPersonalityTag;
    }

    public boolean getAddPersonalityTag() {
        return this.addPersonalityTag;
    }

    public void setAddInterestsTag(boolean addInterestsTag) {
        this.addInterestsTag = addInterestsTag;
    }

    public boolean getAddInterestsTag() {
        return this.addInterestsTag;
    }

    public void setDailyAttendance(boolean dailyAttendance) {
        this.dailyAttendance = dailyAttendance;
    }

    public boolean getDailyAttendance() {
        return this.dailyAttendance;
    }

    public void setDailyVideoPublish(boolean dailyVideoPublish) {
        this.dailyVideoPublish = dailyVideoPublish;
    }

    public boolean getDailyVideoPublish() {
        return this.dailyVideoPublish;
    }

    public void setDailyRewardParticipate(boolean dailyRewardParticipate) {
        this.dailyRewardParticipate = dailyRewardParticipate;
    }

    public boolean getDailyRewardParticipate() {
        return this.dailyRewardParticipate;
    }

}
