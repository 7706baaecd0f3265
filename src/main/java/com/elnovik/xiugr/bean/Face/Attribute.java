/*
 * Holds only the gender part of a detected face's attributes.
 */
package com.elnovik.xiugr.bean.Face;

/**
 * 人脸属性，只请求了性别
 */
public class Attribute {
    private Gender gender;

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
