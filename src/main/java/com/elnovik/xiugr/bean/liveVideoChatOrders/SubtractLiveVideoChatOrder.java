/*
 * Wraps one primitive int balance, so a value that was never set reads as 0 rather than null.
 */
package com.elnovik.xiugr.bean.liveVideoChatOrders;

public class SubtractLiveVideoChatOrder {
    // 剩余金额(仅发起人有)
    int fromUserGoldNum;

    public int getFromUserGoldNum() {
        return fromUserGoldNum;
    }

    public void setFromUserGoldNum(int fromUserGoldNum) {
        this.fromUserGoldNum = fromUserGoldNum;
    }
}
