/*
 * Carries only the id of a created red-packet or dare order.
 */
package com.elnovik.xiugr.bean.userresource;

/**
 * 红包 / 大冒险订单
 */
public class RedBagOrderResult {
    private String id;  // 订单id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
