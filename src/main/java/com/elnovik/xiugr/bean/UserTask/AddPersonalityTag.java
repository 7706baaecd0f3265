/*
 * Stores an int charm value and an int gold count, each 0 when never set; the setters accept any
 * int.
 */
package com.elnovik.xiugr.bean.UserTask;

public class AddPersonalityTag {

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
