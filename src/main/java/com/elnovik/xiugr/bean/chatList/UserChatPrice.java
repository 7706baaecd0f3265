/*
 * Holds one user's chat prices for four durations (thirty minutes, one hour, one day and one week)
 * together with that user's id. Each value sits in its own field behind a plain getter and setter
 * pair. Nothing checks ranges or ties the prices to each other.
 */
package com.elnovik.xiugr.bean.chatList;

/**
 * The four prices are primitive ints, so a price the response leaves out reads as 0.
 */
public class UserChatPrice {
    private int oneDayChatPrice;
    private int oneHourChatPrice;
    private int oneWeekChatPrice;
    private int thirtyMinutesChatPrice;
    /**
     * Unlike the prices, the id is a reference, so it reads as null until setUserId is called.
     */
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setThirtyMinutesChatPrice(int thirtyMinutesChatPrice) {
        this.thirtyMinutesChatPrice = thirtyMinutesChatPrice;
    }

    public int getThirtyMinutesChatPrice() {
        return thirtyMinutesChatPrice;
    }

    public void setOneHourChatPrice(int oneHourChatPrice) {
        this.oneHourChatPrice = oneHourChatPrice;
    }

    public int getOneHourChatPrice() {
        return oneHourChatPrice;
    }

    public void setOneDayChatPrice(int oneDayChatPrice) {
        this.oneDayChatPrice = oneDayChatPrice;
    }

    public int getOneDayChatPrice() {
        return oneDayChatPrice;
    }

    public void setOneWeekChatPrice(int oneWeekChatPrice) {
        this.oneWeekChatPrice = oneWeekChatPrice;
    }

    public int getOneWeekChatPrice() {
        return oneWeekChatPrice;
    }
}
