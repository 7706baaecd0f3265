/*
 * Mutable carrier of user profile values that parallels most of UserInfo's fields, without its tag
 * lists, auth key, nested prices or null-to-zero getters. Each accessor reads or writes one field
 * directly. Nothing validates, converts or relates fields, so the caller decides which values to
 * fill and how those left unset are treated.
 */
package com.elnovik.xiugr.bean.account;

/**
 * Unlike UserInfo, getters here return null for unset numbers. Times are millisecond Longs, as in
 * UserInfo.
 */
public class UpdateUserInfo{
	private Integer age;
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
	/**
	 * vipLevel is held as a String, not a number, so any numeric comparison needs a parse by the
	 * caller.
	 */
	private String vipLevel;
	private Integer videoPricePerMinute;
	private String signature;
	private String englishName;
	private Integer themeNum;
	private Integer keyNum;
	private Integer state;
	private Long startTime;
	private boolean firstRegister;
	/**
	 * These flags are primitive booleans, so unlike the boxed numbers they read false until set,
	 * and an unset flag cannot be told apart from an explicit false.
	 */
	private boolean isFirstRegister;
	private boolean isAgeModified;
	/**
	 * Birthday is free text; nothing here parses it or derives age from it, so age and birthday
	 * can disagree unless the caller sets both.
	 */
	private String birthday;

	/**
	 * Setters store the argument as given, including null, which puts the field back in its unset
	 * state.
	 */
	public void setAge(Integer age){
		this.age = age;
	}

	public Integer getAge(){
		return age;
	}

	public void setUserId(String userId){
		this.userId = userId;
	}

	public String getUserId(){
		return userId;
	}

	public void setPhotoUrl(String photoUrl){
		this.photoUrl = photoUrl;
	}

	public String getPhotoUrl(){
		return photoUrl;
	}

	public void setSex(Integer sex){
		this.sex = sex;
	}

	public Integer getSex(){
		return sex;
	}

	public void setNickName(String nickName){
		this.nickName = nickName;
	}

	public String getNickName(){
		return nickName;
	}

	public void setOrderDuration(Integer orderDuration){
		this.orderDuration = orderDuration;
	}

	public Integer getOrderDuration(){
		return orderDuration;
	}

	public void setGoldNum(Integer goldNum){
		this.goldNum = goldNum;
	}

	public Integer getGoldNum(){
		return goldNum;
	}

	public void setReplyNum(Integer replyNum){
		this.replyNum = replyNum;
	}

	public Integer getReplyNum(){
		return replyNum;
	}

	public void setConcurrentTime(Integer concurrentTime){
		this.concurrentTime = concurrentTime;
	}

	public Integer getConcurrentTime(){
		return concurrentTime;
	}

	public void setIsVerified(Integer isVerified){
		this.isVerified = isVerified;
	}

	public Integer getIsVerified(){
		return isVerified;
	}

	public void setLastLoginTime(Long lastLoginTime){
		this.lastLoginTime = lastLoginTime;
	}

	public Long getLastLoginTime(){
		return lastLoginTime;
	}

	public void setWhetherUseKey(Integer whetherUseKey){
		this.whetherUseKey = whetherUseKey;
	}

	public Integer getWhetherUseKey(){
		return whetherUseKey;
	}

	public void setFirstChatStartTime(Long firstChatStartTime){
		this.firstChatStartTime = firstChatStartTime;
	}

	public Long getFirstChatStartTime(){
		return firstChatStartTime;
	}

	public void setVipLevel(String vipLevel){
		this.vipLevel = vipLevel;
	}

	public String getVipLevel(){
		return vipLevel;
	}

	public void setVideoPricePerMinute(Integer videoPricePerMinute){
		this.videoPricePerMinute = videoPricePerMinute;
	}

	public Integer getVideoPricePerMinute(){
		return videoPricePerMinute;
	}

	public void setSignature(String signature){
		this.signature = signature;
	}

	public String getSignature(){
		return signature;
	}

	public void setEnglishName(String englishName){
		this.englishName = englishName;
	}

	public String getEnglishName(){
		return englishName;
	}

	public void setThemeNum(Integer themeNum){
		this.themeNum = themeNum;
	}

	public Integer getThemeNum(){
		return themeNum;
	}

	public void setKeyNum(Integer keyNum){
		this.keyNum = keyNum;
	}

	public Integer getKeyNum(){
		return keyNum;
	}

	public void setState(Integer state){
		this.state = state;
	}

	public Integer getState(){
		return state;
	}

	public void setStartTime(Long startTime){
		this.startTime = startTime;
	}

	public Long getStartTime(){
		return startTime;
	}

	/**
	 * Reads the isFirstRegister field, which is the one setFirstRegister writes; with a primitive
	 * behind it, a never-set value yields false.
	 */
	public boolean isFirstRegister() {
		return isFirstRegister;
	}

	public void setFirstRegister(boolean firstRegister) {
		isFirstRegister = firstRegister;
	}

	/**
	 * Backed by isAgeModified, which only setAgeModified writes; false until set.
	 */
	public boolean isAgeModified() {
		return isAgeModified;
	}

	public void setAgeModified(boolean ageModified) {
		isAgeModified = ageModified;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * Accepts any string, including null or empty; no format is enforced.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
