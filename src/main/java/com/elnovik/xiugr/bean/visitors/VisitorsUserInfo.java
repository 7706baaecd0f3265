/*
 * Carries one visitor's profile and chat-account data as a mutable bean: identity, photo and
 * profile text, coin and key balances, chat timing and pricing, tags and registration flags. Each
 * field is set and read through its own getter and setter, with no checks or conversion. Any boxed
 * field that was never set stays null, and the primitive read flag starts as false. The tag lists
 * and the chat price object are held by reference, so the object a caller passes in or gets back
 * is the one stored here.
 */
package com.elnovik.xiugr.bean.visitors;

import com.elnovik.xiugr.bean.account.UserChatPrice;

import java.util.List;

public class VisitorsUserInfo {
    private String authKey;                            //权限码
    private Long lastLoginTime;                       //最近登录时间
    private String userId;                               //用户id
    private String nickName;                           //用户昵称
    private String photoUrl;                          //用户图片地址
    private Integer sex;                                 //用户性别
    private Integer age;                                   //用户年龄
    private Integer goldNum;                          //修币数量
    private Integer state;                                   //用户状态
    private String  englishName;                        //用户英文名
    private Integer themeNum;                        //主题数
    private Integer replyNum;                           //回复数
    private Integer isVerified;                             //是否上传身份证
    private String  signature;                                //用户签名
    private String  vipLevel;                                 //用户vip等级
    private Integer keyNum;                               //金钥数量
    private Long startTime;                                //现在时间
    private Integer orderDuration;                       //聊天时长
    private Integer whetherUseKey;                      //是否用金钥
    private Long firstChatStartTime;                   //首次聊天开始时间
    private Integer concurrentTime;                   //并行时间
    private Integer videoPricePerMinute;            //视频每分钟价格
    private List<String> interestsTagList;           //感兴趣
    private List<String> personalityTagList;       //个性标签
    /**
     * Separate from firstRegister below. Each has its own accessors, and setting one leaves the
     * other unchanged.
     */
    private Boolean isFirstRegister;                    //是否首次登录
    private String birthday;                               //生日
    private UserChatPrice userChatPrice;            //用户聊天消息价格表
    private Boolean isAgeModified;                    //是否更改过年龄
    /**
     * Independent of isFirstRegister. It is read through getFirstRegister, while the other flag is
     * read through getIsFirstRegister.
     */
    private Boolean firstRegister;                      //是否首次注册
    private Integer charmValue;                      // 魅力值
    /**
     * A primitive boolean, unlike the other flags, so it starts as false rather than null and can
     * never be unset.
     */
    private boolean isRead;                              // 改访客是否是已经读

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

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Returns null when age was never set. Assigning that result to an int unboxes it and throws
     * NullPointerException.
     */
    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * May be null if never set. Arithmetic on the result unboxes it, so an unset balance throws
     * NullPointerException rather than counting as zero.
     */
    public Integer getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(Integer goldNum) {
        this.goldNum = goldNum;
    }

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

    /**
     * Boxed like the other counters. Callers that need a number must handle null when the duration
     * was never assigned.
     */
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

    /**
     * Returns the stored price or null. Multiplying it by a minute count unboxes it and fails when
     * unset.
     */
    public Integer getVideoPricePerMinute() {
        return videoPricePerMinute;
    }

    public void setVideoPricePerMinute(Integer videoPricePerMinute) {
        this.videoPricePerMinute = videoPricePerMinute;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object's
     * interest tags.
     */
    public List<String> getInterestsTagList() {
        return interestsTagList;
    }

    /**
     * Keeps the caller's list, so later changes to that list show here. Null is stored as given.
     */
    public void setInterestsTagList(List<String> interestsTagList) {
        this.interestsTagList = interestsTagList;
    }

    /**
     * Same sharing as the interest tags: the returned list is the field's own instance.
     */
    public List<String> getPersonalityTagList() {
        return personalityTagList;
    }

    public void setPersonalityTagList(List<String> personalityTagList) {
        this.personalityTagList = personalityTagList;
    }

    /**
     * Returns a Boolean that may be null. Using it directly in an if condition unboxes it and
     * throws NullPointerException when unset.
     */
    public Boolean getIsFirstRegister() {
        return isFirstRegister;
    }

    public void setIsFirstRegister(Boolean isFirstRegister) {
        this.isFirstRegister = isFirstRegister;
    }

    /**
     * Null means the flag was never set, which is distinct from false. Unboxing an unset value
     * throws.
     */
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

    /**
     * Returns the stored UserChatPrice instance, so changes made on it are seen by everything that
     * reads this bean's price table.
     */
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

    public Integer getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(Integer charmValue) {
        this.charmValue = charmValue;
    }

    /**
     * Under JavaBeans naming this getter yields a property called read, while setIsRead yields one
     * called isRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
