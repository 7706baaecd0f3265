/*
 * Serializable user profile holding identity, counters, timing values, tag lists, flags and a
 * nested UserChatPrice. Most getters hand back the stored value or reference as set, null
 * included; only getSex, getAge and getGoldNum replace null with 0. No field is linked to another.
 * Pairs such as isFirstRegister and firstRegister, or birthday and age, each change only through
 * their own setter.
 */
package com.elnovik.xiugr.bean.account;

import java.io.Serializable;
import java.util.List;

/**
 * 基本用户信息
 */
public class UserInfo implements Serializable {
    // 用户是否认证
    public static final Integer FEMALE_VERIFIED_CODE = 1;
    /**
     * getIsVerified returns the raw stored value without mapping it to any of these codes; compare
     * with equals, e.g. FEMALE_SIGNED_CODE.equals(info.getIsVerified()), which also gives false
     * rather than throwing when the field is null.
     */
    public static final Integer FEMALE_SIGNED_CODE = 10;
    public static final Integer VERIFIED_DOING = 3;
    public static final Integer VERIFIED_NO = 2;
    private String userId;
    private String photoUrl;
    private Integer sex;
    private String nickName;
    private Integer orderDuration;
    private Integer goldNum;
    private Integer replyNum;
    private Integer concurrentTime;
    private Integer isVerified;
    private Long lastLoginTime;
    private Integer whetherUseKey;
    private Long firstChatStartTime;
    private String vipLevel;
    private Integer videoPricePerMinute;
    private String signature;
    private String englishName;
    private Integer themeNum;
    private Integer keyNum;
    private Integer state;
    private Long startTime;
    private String birthday;
    private Integer age;
    /**
     * The tag lists are kept by reference, not copied, and are null until set, so check before
     * iterating.
     */
    private List<String> interestsTagList;
    private List<String> personalityTagList;
    /**
     * isFirstRegister and firstRegister are separate Boolean fields with separate accessors;
     * setting one leaves the other null or unchanged.
     */
    private Boolean isFirstRegister;
    private Boolean isAgeModified;
    /**
     * authKey is a plain String returned as is, and as a non-transient field of a Serializable
     * class it is written out whenever the object is serialized.
     */
    private String authKey;
    /**
     * Nested reference: getUserChatPrice returns this same object, so changes made through it
     * alter this profile's prices. It is null until set, and because UserChatPrice is Serializable
     * it serializes along with this class.
     */
    private UserChatPrice userChatPrice;
    private Boolean firstRegister;
    private Integer charmValue;
    /**
     * gameList is a single String and is not split into items here.
     */
    private String gameList;
    /**
     * Primitive, so false until set; reached through isRead and setIsRead.
     */
    private boolean isRead;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Null-to-zero: an unset sex returns 0 rather than null, so callers cannot tell unset from 0.
     * The conditional unboxes to int and reboxes on return.
     */
    public Integer getSex() {
        return sex == null ? 0 : sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Same rule as getSex: a null age gives 0, and a set value of 25 returns 25. Age is never
     * derived from birthday.
     */
    public Integer getAge() {
        return age == null ? 0 : age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * Because null becomes 0, getGoldNum() + 5 yields 5 on an unset profile instead of throwing
     * NullPointerException.
     */
    public Integer getGoldNum() {
        return goldNum == null ? 0 : goldNum;
    }

    public void setGoldNum(Integer goldNum) {
        this.goldNum = goldNum;
    }

    /**
     * Unlike the three getters above, this and the remaining Integer getters return null when
     * unset, so unboxing them directly throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public Integer getThemeNum() {
        return themeNum;
    }

    public void setThemeNum(Integer themeNum) {
        this.themeNum = themeNum;
    }

    public Integer getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(Integer replyNum) {
        this.replyNum = replyNum;
    }

    public Integer getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(Integer isVerified) {
        this.isVerified = isVerified;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Integer getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(Integer keyNum) {
        this.keyNum = keyNum;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getOrderDuration() {
        return orderDuration;
    }

    public void setOrderDuration(Integer orderDuration) {
        this.orderDuration = orderDuration;
    }

    public Integer getWhetherUseKey() {
        return whetherUseKey;
    }

    public void setWhetherUseKey(Integer whetherUseKey) {
        this.whetherUseKey = whetherUseKey;
    }

    public Long getFirstChatStartTime() {
        return firstChatStartTime;
    }

    public void setFirstChatStartTime(Long firstChatStartTime) {
        this.firstChatStartTime = firstChatStartTime;
    }

    public Integer getConcurrentTime() {
        return concurrentTime;
    }

    public void setConcurrentTime(Integer concurrentTime) {
        this.concurrentTime = concurrentTime;
    }

    public Integer getVideoPricePerMinute() {
        return videoPricePerMinute;
    }

    public void setVideoPricePerMinute(Integer videoPricePerMinute) {
        this.videoPricePerMinute = videoPricePerMinute;
    }

    public List<String> getInterestsTagList() {
        return interestsTagList;
    }

    public void setInterestsTagList(List<String> interestsTagList) {
        this.interestsTagList = interestsTagList;
    }

    public List<String> getPersonalityTagList() {
        return personalityTagList;
    }

    public void setPersonalityTagList(List<String> personalityTagList) {
        this.personalityTagList = personalityTagList;
    }

    public Boolean getIsFirstRegister() {
        return isFirstRegister;
    }

    public void setIsFirstRegister(Boolean isFirstRegister) {
        this.isFirstRegister = isFirstRegister;
    }

    public Boolean getIsAgeModified() {
        return isAgeModified;
    }

    public void setIsAgeModified(Boolean isAgeModified) {
        this.isAgeModified = isAgeModified;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public UserChatPrice getUserChatPrice() {
        return userChatPrice;
    }

    public void setUserChatPrice(UserChatPrice userChatPrice) {
        this.userChatPrice = userChatPrice;
    }

    public Boolean getFirstRegister() {
        return firstRegister;
    }

    public void setFirstRegister(Boolean firstRegister) {
        this.firstRegister = firstRegister;
    }

    /**
     * charmValue is returned as stored, so it is null when unset; it gets no zero default as
     * goldNum does.
     */
    public Integer getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(Integer charmValue) {
        this.charmValue = charmValue;
    }

    public String getGameList() {
        return gameList;
    }

    public void setGameList(String gameList) {
        this.gameList = gameList;
    }
    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
