/*
 * Persists the signed-in user's profile fields, list filter choices, chat prices and one-shot UI
 * flags as key-value preferences, with one static getter and setter per key. Nearly all reads and
 * writes go through PreferenceUtil, using the string constants below as keys; the tab-visited pair
 * instead talks to the default SharedPreferences directly. Several integer getters map a stored 0
 * to null, and their setters ignore null, so zero doubles as "unset". Two pairs build their keys
 * at run time from an order number or a user id. The class holds no state of its own; every call
 * reads or writes storage.
 */
package com.elnovik.xiugr.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elnovik.xiugr.utils.PreferenceUtil;

/**
 * SharedPreferences的工具类
 */

public class PreferenceHelper {
    /**
     * The key strings are what is persisted. Renaming one makes values saved under the old string
     * unreachable, and its getter then returns whatever PreferenceUtil yields for a missing key.
     */
    private static final String HEADER = "header"; //用户头像
    private static final String USER_ID = "userId";
    private static final String SEX = "sex";
    private static final String AGE = "age";
    private static final String IS_VERIFIED = "is_Verified"; //是否认证成功

    private static final String NICKNAME = "nickName"; //昵称
    private static final String PHOTO_URL = "photoUrl";
    private static final String SIGNATURE = "signature"; //个性签名
    private static final String GOLDNUM = "goldNum"; //金币数
    private static final String KEYNUM = "keyNum"; //钥匙数
    private static final String VIPLEVEL = "vipLevel"; //vip等级
    private static final String FILTER_VIPLEVEL = "filterVipLevel";
    private static final String QUERYTYPE = "queryType"; //筛选vip的sqeqid 1:全部 2:新手 3:vip
    private static final String INTERESTS_LABEL = "interestsLabel"; //过滤的兴趣爱好
    private static final String PERSONALITY_LABEL = "personalityLabel"; //过滤的个性标签
    private static final String GENDER = "gender"; //过滤性别
    private static final String HAS_CHANGED_YET = "filter_has_changed_yet";//是否点过筛选功能
    /**
     * Never used on its own; it is appended to a user id to form a per-user key, see
     * setUserIdAndNick.
     */
    private static final String USER_NICK = "nick";//根据id查询昵称
    /**
     * The suffix is part of the stored key. Changing it makes every install read this flag as
     * never set.
     */
    private static final String NOT_FIRST_TIME_ENTER = "not_first_time_enter1.2";//软件是否非首次启动
    /**
     * Stored as an int, not as a boolean like the first-launch flag above.
     */
    private static final String WHETHER_FIRST_LOGIN = "whetherFirstLogin";//是否第一次登录
    private static final String PRICE_THIRDMINUTES = "thirtyMinutesChatPrice";
    private static final String PRICE_ONEHOUR = "oneHourChatPrice";
    private static final String PRICE_ONEDAY = "oneDayChatPrice";
    private static final String PRICE_ONEWEEK = "oneWeekChatPrice";
    private static final String IS_CHECKED = "isChecked";//是否要自动登录
    /**
     * Kept as a String, unlike the integer chat prices above it.
     */
    private static final String VIDEO_PRICE_PER_MINUTE = "videoPricePerMinute";//每分钟视频价格
    private static final String CURRENT_CHARM = "CURRENT_CHARM";//当前魅力值
    private static final String VISITOR_COUNT = "VISITOR_COUNT";//我的访客人数
    private static final String HAVE_ENTER_FEEDBACK_YET = "have_enter_feedback_yet";//是否进入过意见反馈界面
    private static final String HAVE_SHOWED_FEEDBACK_YET = "have_showed_feedback_yet";//意见反馈 返回首页时 红点是否显示

    public static String getHeader(Context context) {
        return PreferenceUtil.getPreferenceString(context, HEADER);
    }

    public static void setHeader(Context context, String header) {
        PreferenceUtil.setPreferenceString(context, HEADER, header);
    }


    public static String getUserId(Context context) {
        return PreferenceUtil.getPreferenceString(context, USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        PreferenceUtil.setPreferenceString(context, USER_ID, userId);
    }

    /**
     * A stored 0 comes back as null, so callers cannot tell "never saved" from an explicit 0.
     */
    public static Integer getSex(Context context) {
        int sex = PreferenceUtil.getPreferenceInt(context, SEX);
        return (sex == 0 ? null : sex);
    }

    /**
     * Null is skipped rather than clearing the entry, so a saved value can only be overwritten.
     * For example, setSex(2) followed by setSex(null) still reads back 2.
     */
    public static void setSex(Context context, Integer sex) {
        if (sex != null) {
            PreferenceUtil.setPreferenceInt(context, SEX, sex);
        }
    }

    public static Integer getAge(Context context) {
        int age = PreferenceUtil.getPreferenceInt(context, AGE);
        return (age == 0 ? null : age);
    }

    public static void setAge(Context context, Integer age) {
        if (age != null) {
            PreferenceUtil.setPreferenceInt(context, AGE, age);
        }
    }

    /**
     * Uses the same 0-to-null mapping as getSex.
     */
    public static Integer getIsVerified(Context context) {
        int isVerified = PreferenceUtil.getPreferenceInt(context, IS_VERIFIED);
        return (isVerified == 0 ? null : isVerified);

    }

    public static void setIsVerified(Context context, Integer isVerified) {
        if (isVerified != null) {
            PreferenceUtil.setPreferenceInt(context, IS_VERIFIED, isVerified);
        }
    }

    public static String getNickname(Context context) {
        return PreferenceUtil.getPreferenceString(context, NICKNAME);
    }

    public static void setNickname(Context context, String nickname) {
        PreferenceUtil.setPreferenceString(context, NICKNAME, nickname);
    }

    public static String getPhotoUrl(Context context) {
        return PreferenceUtil.getPreferenceString(context, PHOTO_URL);
    }

    public static void setPhotoUrl(Context context, String photoUrl) {
        PreferenceUtil.setPreferenceString(context, PHOTO_URL, photoUrl);
    }

    public static String getSignature(Context context) {
        return PreferenceUtil.getPreferenceString(context, SIGNATURE);
    }

    public static void setSignature(Context context, String signature) {
        PreferenceUtil.setPreferenceString(context, SIGNATURE, signature);
    }

    /**
     * Unlike getKeynum, this has no 0-to-null mapping: a stored 0 is returned as a boxed 0.
     */
    public static Integer getGoldnum(Context context) {
        return PreferenceUtil.getPreferenceInt(context, GOLDNUM);
    }

    public static void setGoldnum(Context context, Integer goldnum) {
        if (goldnum != null) {
            PreferenceUtil.setPreferenceInt(context, GOLDNUM, goldnum);
        }
    }

    public static Integer getKeynum(Context context) {
        int keynum = PreferenceUtil.getPreferenceInt(context, KEYNUM);
        return (keynum == 0 ? null : keynum);
    }

    /**
     * As with the other Integer setters, null leaves the previous count in place.
     */
    public static void setKeynum(Context context, Integer keynum) {
        if (keynum != null) {
            PreferenceUtil.setPreferenceInt(context, KEYNUM, keynum);
        }
    }

    public static void setViplevel(Context context, String vipLevel) {
        PreferenceUtil.setPreferenceString(context, VIPLEVEL, vipLevel);
    }

    public static String getViplevel(Context context) {
        return PreferenceUtil.getPreferenceString(context, VIPLEVEL);
    }

    public static void setFilterViplevel(Context context, String filterVip) {
        PreferenceUtil.setPreferenceString(context, FILTER_VIPLEVEL, filterVip);
    }

    public static String getFilterViplevel(Context context) {
        return PreferenceUtil.getPreferenceString(context, FILTER_VIPLEVEL);
    }

    public static String getInterestsLabel(Context context) {
        return PreferenceUtil.getPreferenceString(context, INTERESTS_LABEL);
    }

    public static void setInterestsLabel(Context context, String interestsLabel) {
        PreferenceUtil.setPreferenceString(context, INTERESTS_LABEL, interestsLabel);
    }

    public static String getPersonalityLabel(Context context) {
        return PreferenceUtil.getPreferenceString(context, PERSONALITY_LABEL);
    }

    public static void setPersonalityLabel(Context context, String personalityLabel) {
        PreferenceUtil.setPreferenceString(context, PERSONALITY_LABEL, personalityLabel);
    }

    public static String getFilterGender(Context context) {
        return PreferenceUtil.getPreferenceString(context, GENDER);
    }

    public static void setFilterGender(Context context, String gender) {
        PreferenceUtil.setPreferenceString(context, GENDER, gender);
    }

    /**
     * Returns the raw code with no 0-to-null mapping, unlike the Integer getters above.
     */
    public static int getFilterQuerytype(Context context) {
        return PreferenceUtil.getPreferenceInt(context, QUERYTYPE);
    }

    public static void setFilterQuerytype(Context context, int querytype) {
        PreferenceUtil.setPreferenceInt(context, QUERYTYPE, querytype);
    }

    public static boolean getFilterHasChangedYet(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, HAS_CHANGED_YET);
    }

    public static void setFilterHasChangedYet(Context context, Boolean hasChanged) {
        PreferenceUtil.setPreferenceBoolean(context, HAS_CHANGED_YET, hasChanged);
    }

    /**
     * The order number itself is the key, so each red-bag order gets its own entry next to the
     * fixed keys above.
     */
    public static void setRedBagAcceptState(Context context, String orderNum, String state) {
        PreferenceUtil.setPreferenceString(context, orderNum, state);
    }

    public static String getRedBagAcceptState(Context context, String orderNum) {
        return PreferenceUtil.getPreferenceString(context, orderNum);
    }

    /**
     * The key is the user id with "nick" appended, so id "1024" is stored under "1024nick", giving
     * one cached nickname per user.
     */
    public static void setUserIdAndNick(Context context, String userId, String nick) {
        PreferenceUtil.setPreferenceString(context, userId + USER_NICK, nick);
    }

    public static String getUserIdAndNick(Context context, String userId) {
        return PreferenceUtil.getPreferenceString(context, userId + USER_NICK);
    }

    /**
     * Bypasses PreferenceUtil and writes to the app's default SharedPreferences with commit(),
     * which writes synchronously. The value is unboxed for putBoolean, so passing null throws
     * NullPointerException.
     */
    public static void setIsTabVisited(Context context, String key, Boolean value) {
        SharedPreferences mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * An absent key reads as true, so a tab counts as visited until false has been stored for it.
     */
    public static Boolean getIsTabVisited(Context context, String key) {
        SharedPreferences mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        return mPreference.getBoolean(key, true);
    }

    public static void setNotFirstTimeEnter(Context context, Boolean value) {
        PreferenceUtil.setPreferenceBoolean(context, NOT_FIRST_TIME_ENTER, value);
    }

    public static Boolean getNotFirstTimeEnter(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, NOT_FIRST_TIME_ENTER);
    }

    public static void setWhetherFirstLogin(Context context, int value) {
        PreferenceUtil.setPreferenceInt(context, WHETHER_FIRST_LOGIN, value);
    }

    public static int getWhetherFirstLogin(Context context) {
        return PreferenceUtil.getPreferenceInt(context, WHETHER_FIRST_LOGIN);
    }

    public static void setIsChecked(Context context, Boolean value) {
        PreferenceUtil.setPreferenceBoolean(context, IS_CHECKED, value);
    }

    public static Boolean getIsChecked(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, IS_CHECKED);
    }

    /**
     * The value is stored under the thirty-minute chat price key.
     */
    public static void setPriceThirdminutes(Context context, int price) {
        PreferenceUtil.setPreferenceInt(context, PRICE_THIRDMINUTES, price);
    }

    public static int getPriceThirdminutes(Context context) {
        return PreferenceUtil.getPreferenceInt(context, PRICE_THIRDMINUTES);
    }

    /**
     * The four chat-price pairs all share one pattern: a plain int goes in and comes out, with no
     * null or zero handling.
     */
    public static void setPriceOnehour(Context context, int price) {
        PreferenceUtil.setPreferenceInt(context, PRICE_ONEHOUR, price);
    }

    public static int getPriceOnehour(Context context) {
        return PreferenceUtil.getPreferenceInt(context, PRICE_ONEHOUR);
    }

    public static void setPriceOneday(Context context, int price) {
        PreferenceUtil.setPreferenceInt(context, PRICE_ONEDAY, price);
    }

    public static int getPriceOneday(Context context) {
        return PreferenceUtil.getPreferenceInt(context, PRICE_ONEDAY);
    }

    public static void setPriceOneweek(Context context, int price) {
        PreferenceUtil.setPreferenceInt(context, PRICE_ONEWEEK, price);
    }

    public static int getPriceOneweek(Context context) {
        return PreferenceUtil.getPreferenceInt(context, PRICE_ONEWEEK);
    }

    public static void setVideoPricePerMinute(Context context, String value) {
        PreferenceUtil.setPreferenceString(context, VIDEO_PRICE_PER_MINUTE, value);
    }

    public static String getVideoPricePerMinute(Context context) {
        return PreferenceUtil.getPreferenceString(context, VIDEO_PRICE_PER_MINUTE);
    }

    /**
     * Charm and visitor count are raw ints and are returned exactly as stored.
     */
    public static void setCurrentCharm(Context context, int value) {
        PreferenceUtil.setPreferenceInt(context, CURRENT_CHARM, value);
    }

    public static int getCurrentCharm(Context context) {
        return PreferenceUtil.getPreferenceInt(context, CURRENT_CHARM);
    }

    public static int getVisitorCount(Context context) {
        return PreferenceUtil.getPreferenceInt(context, VISITOR_COUNT);
    }

    public static void setVisitorCount(Context context, int value) {
        PreferenceUtil.setPreferenceInt(context, VISITOR_COUNT, value);
    }

    /**
     * These two flags record whether the feedback screen was entered and whether its home-page red
     * dot was shown.
     */
    public static void setHaveEnterFeedbackYet(Context context, boolean value) {
        PreferenceUtil.setPreferenceBoolean(context, HAVE_ENTER_FEEDBACK_YET, value);
    }

    public static boolean getHaveEnterFeedbackYet(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, HAVE_ENTER_FEEDBACK_YET);
    }

    public static void setHaveShowedFeedbackYet(Context context, boolean value) {
        PreferenceUtil.setPreferenceBoolean(context, HAVE_SHOWED_FEEDBACK_YET, value);
    }

    public static boolean getHaveShowedFeedbackYet(Context context) {
        return PreferenceUtil.getPreferenceBoolean(context, HAVE_SHOWED_FEEDBACK_YET);
    }
}
