/*
 * Stores the charm value and gold count for this task as ints, each reading 0 until a setter
 * assigns it.
 */
package com.elnovik.xiugr.bean.UserTask;

/**
 *  每天第一次发布视频
 */
public class DailyVideoPublish {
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
