/*
 * Wraps a single order id string that stays null until setOrderId is called.
 */
package com.elnovik.xiugr.bean.liveVideoChatOrders;

public class CreateLiveVideoChatOrder {
    // 订单号
    String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
