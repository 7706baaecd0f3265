/*
 * Holds an int charm value and an int gold count for this task, and both read 0 until set.
 */
package com.elnovik.xiugr.bean.UserTask;

/**
 *  参与悬赏
 */
public class DailyRewardParticipate {
    private int charmValue;
    private int goldNum;

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public int getGoldNum() {
        return this.goldNum;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public int getCharmValue() {
        return this.charmValue;
    }

}
