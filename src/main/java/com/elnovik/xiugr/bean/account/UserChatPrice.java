/*
 * Serializable record of four chat prices for one user, plus a withdrawal-info flag and a
 * first-register flag. The prices are primitive ints, so an unset price reads 0. The two Boolean
 * flags stay null until set, and callers must handle that before unboxing.
 */
package com.elnovik.xiugr.bean.account;

import java.io.Serializable;

public class UserChatPrice implements Serializable {
    /**
     * thirtyMinutesChatPrice : 0
     * oneHourChatPrice : 0
     * oneDayChatPrice : 0
     * oneWeekChatPrice : 0
     * hasWithDrawInfo: true
     */
    private int thirtyMinutesChatPrice;
    private int oneHourChatPrice;
    private int oneDayChatPrice;
    private int oneWeekChatPrice;
    /**
     * Unlike the prices, userId defaults to null, and nothing here checks it against the enclosing
     * UserInfo's userId when this object is nested there.
     */
    private String userId;
    /**
     * Boxed, so getHasWithDrawInfo may return null; writing if (price.getHasWithDrawInfo()) on an
     * unset object throws NullPointerException, as does reading firstRegister the same way.
     */
    private Boolean hasWithDrawInfo;
    private Boolean firstRegister;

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

    public Boolean getHasWithDrawInfo() {
        return hasWithDrawInfo;
    }

    public void setHasWithDrawInfo(Boolean hasWithDrawInfo) {
        this.hasWithDrawInfo = hasWithDrawInfo;
    }

    public Boolean getFirstRegister() {
        return firstRegister;
    }

    public void setFirstRegister(Boolean firstRegister) {
        this.firstRegister = firstRegister;
    }
}
