package com.elnovik.xiugr.bean.chatList;

/**
 * Each price is held as a boxed Integer but the getters return int, so calling any getter before
 * its setter has run throws a NullPointerException during unboxing.
 */
public class UserChatPrice {
    private Integer oneDayChatPrice;
    private Integer oneHourChatPrice;
    private Integer oneWeekChatPrice;
    private Integer thirtyMinutesChatPrice;
    /**
     * The user whose chat prices these are.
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
