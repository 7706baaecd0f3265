package com.elnovik.xiugr.bean.Face;

/**
 * 性别属性，value 为 "Male" 或 "Female"
 */
public class Gender {
    /**
     * Compare case-sensitively against "Male" or "Female".
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
