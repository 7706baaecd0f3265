/*
 * Wraps one dynamic key string, which stays null until setDynamicKey is called.
 */
package com.elnovik.xiugr.bean.InteractiveLive;

public class DynamicKey {
    private String dynamicKey;

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }
}
