/*
 * Gathers one user's profile and chat state in a mutable bean: identity and display fields,
 * balances, verification and VIP values, tag lists, timing values for scheduled chats, and a
 * nested UserChatPrice. Each field sits behind a getter and setter pair that stores or returns the
 * value as given. There is no validation and no link between fields. UserListResult holds a list
 * of these objects.
 */
package com.elnovik.xiugr.bean.chatList;

import java.util.List;

public class UserInfoResults {
    private String userId;
    private String nickName;
    private String photoUrl;
    /**
     * Integer fields such as this one are null until set, and their getters then return null, so
     * assigning a getter's result to an int throws NullPointerException.
     */
    private Integer sex;
    private Integer age;
    // 个人信息货币
    private Integer goldNum;
    // 上次在线时间
    private long lastLoginTime;
    // 使用状态(在线OR聊天中)
    private Integer state;
    private String englishName;
    private Integer themeNum;
    private Integer replyNum;
    private Integer isVerified;
    // 个性签名
    private String signature;
    private Integer charmValue;
    /**
     * The setter keeps the caller's list and the getter hands back that same list, so edits made
     * through either reference show up here; the two tag lists work the same way.
     */
    private List<GameNowPlays> gameNowPlays;
    // 修秀币
    private Integer keyNum;
    // 定时聊天开始时间
    private long startTime;
    // 定时聊天持续时间(分钟)
    private Integer orderDuration;
    // 是否调用支付密码
    private Integer whetherUseKey;
    private long firstChatStartTime;
    // 沉默倒计时
    private Integer concurrentTime;
    // 视频聊天每分钟支付金额
    private Integer videoPricePerMinute;
    // 兴趣标签
    private List<String> interestsTagList;
    // 个性标签
    private List<String> personalityTagList;
    private boolean isFirstRegister;
    /**
     * This is a primitive boolean, so a flag that was never set reads as false, the same as an
     * explicit false.
     */
    private boolean isAgeModified;
    // 生日
    private String birthday;
    /**
     * Kept as a String with no numeric range checks, unlike the Integer fields around it.
     */
    private String vipLevel;
    /**
     * Null until setUserChatPrice is called; the reference is kept, so later changes to that
     * UserChatPrice object show through the getter.
     */
    private UserChatPrice userChatPrice;
    /**
     * Independent of isFirstRegister above: setFirstRegister and setIsFirstRegister each change
     * only their own field, so after setFirstRegister(true) alone, getIsFirstRegister() still
     * returns false.
     */
    private boolean firstRegister;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getSex() {
        return sex;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getAge() {
        return age;
    }

    public void setGoldNum(Integer goldNum) {
        this.goldNum = goldNum;
    }

    public Integer getGoldNum() {
        return goldNum;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getState() {
        return state;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setThemeNum(Integer themeNum) {
        this.themeNum = themeNum;
    }

    public Integer getThemeNum() {
        return themeNum;
    }

    public void setReplyNum(Integer replyNum) {
        this.replyNum = replyNum;
    }

    public Integer getReplyNum() {
        return replyNum;
    }

    public void setIsVerified(Integer isVerified) {
        this.isVerified = isVerified;
    }

    public Integer getIsVerified() {
        return isVerified;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setGameNowPlays(List<GameNowPlays> gameNowPlays) {
        this.gameNowPlays = gameNowPlays;
    }

    public List<GameNowPlays> getGameNowPlays() {
        return gameNowPlays;
    }

    public void setKeyNum(Integer keyNum) {
        this.keyNum = keyNum;
    }

    public Integer getKeyNum() {
        return keyNum;
    }

    /**
     * Takes a Long but stores it into a primitive long, so passing null throws
     * NullPointerException while unboxing.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Boxes the stored long, so this never returns null; an unset start time comes back as 0.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setOrderDuration(Integer orderDuration) {
        this.orderDuration = orderDuration;
    }

    public Integer getOrderDuration() {
        return orderDuration;
    }

    public void setWhetherUseKey(Integer whetherUseKey) {
        this.whetherUseKey = whetherUseKey;
    }

    public Integer getWhetherUseKey() {
        return whetherUseKey;
    }

    public void setFirstChatStartTime(long firstChatStartTime) {
        this.firstChatStartTime = firstChatStartTime;
    }

    public long getFirstChatStartTime() {
        return firstChatStartTime;
    }

    public void setConcurrentTime(Integer concurrentTime) {
        this.concurrentTime = concurrentTime;
    }

    public Integer getConcurrentTime() {
        return concurrentTime;
    }

    public void setVideoPricePerMinute(Integer videoPricePerMinute) {
        this.videoPricePerMinute = videoPricePerMinute;
    }

    public Integer getVideoPricePerMinute() {
        return videoPricePerMinute;
    }

    public void setInterestsTagList(List<String> interestsTagList) {
        this.interestsTagList = interestsTagList;
    }

    public List<String> getInterestsTagList() {
        return interestsTagList;
    }

    public void setPersonalityTagList(List<String> personalityTagList) {
        this.personalityTagList = personalityTagList;
    }

    public List<String> getPersonalityTagList() {
        return personalityTagList;
    }

    public void setIsFirstRegister(boolean isFirstRegister) {
        this.isFirstRegister = isFirstRegister;
    }

    public boolean getIsFirstRegister() {
        return isFirstRegister;
    }

    public void setIsAgeModified(boolean isAgeModified) {
        this.isAgeModified = isAgeModified;
    }

    public boolean getIsAgeModified() {
        return isAgeModified;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setCharmValue(Integer charmValue) {
        this.charmValue = charmValue;
    }

    public Integer getCharmValue() {
        return charmValue;
    }

    public void setUserChatPrice(UserChatPrice userChatPrice) {
        this.userChatPrice = userChatPrice;
    }

    public UserChatPrice getUserChatPrice() {
        return userChatPrice;
    }

    public void setFirstRegister(boolean firstRegister) {
        this.firstRegister = firstRegister;
    }

    public boolean getFirstRegister() {
        return firstRegister;
    }
}
