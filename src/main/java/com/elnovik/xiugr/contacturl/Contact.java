/*
 * Builds the HTTP endpoint addresses the app calls, as static string constants and small static
 * helpers. Most addresses are the server base URL plus a path. getBaseUrl takes that base from the
 * xiugr.baseUrl system property and falls back to a built-in default. Constants are computed once,
 * when the class is first initialized, so setting the property afterwards changes only what the
 * helper methods return. Helpers that take ids append them as raw path segments or query values,
 * with no encoding.
 */
package com.elnovik.xiugr.contacturl;

import android.support.annotation.NonNull;

public class Contact {


    /**
     * Reads the property on each call rather than caching it. The helper methods therefore follow
     * the current value, while the constants keep the value seen at class initialization.
     */
    private static final String getBaseUrl() {
        return System.getProperty("xiugr.baseUrl", "https://203.0.113.10/xiugr-server-service/restful");
    }

    /**
     * A fixed address that is not built from getBaseUrl. It ends with the videoId query key, so a
     * video id can be appended directly.
     */
    private static final String getShareVideoUrl() {
        return "http://api.share.example/xiugr-server-service/video_share/index.html?videoId=";
    }

    /**
     * Uses a fixed host rather than getBaseUrl, so the system property does not affect it. The id
     * is appended after rewardId= without encoding; for example, id 7 gives a URL ending in
     * ?rewardId=7.
     */
    public static final String getShareRewardUrl(String rewardId){
        return "http://203.0.113.10/xiugr-server-service/reward/index.html?rewardId=" + rewardId;
    }

    public static final String QiniuURL = "http://cdn.storage.example/";

    public static final String FaceUrl = "http://apicn.faceplusplus.com/v2/detection/detect";

    public static final String ShareVideoURL = getShareVideoUrl();

    /**
     * Like every constant below that is built from getBaseUrl, the base is fixed at class
     * initialization: for a base B this is B/account/video.
     */
    public static final String postVerifyVideo = getBaseUrl() + "/account/video";

    public static final String GET_USER_PROFILE = getBaseUrl() + "/account/getUserProfile";

    public static final String QINIU_GET_TOKEN = getBaseUrl() + "/qiniu/image/getToken";

    public static final String USERINFO_NEWLIST = getBaseUrl() + "/userInfo/newList";

    public static final String GET_CONFIGURE_VIP_FEMALE = getBaseUrl() + "/configure/vip/female";

    public static final String CHATLIST_USER_LIST = getBaseUrl() + "/chatList/userList";

    /**
     * For example, userId 42 gives <base>/chatList/42. The annotation is only a static hint, so a
     * null id would be concatenated as the text null.
     */
    public static final String getUserChatList(@NonNull String userId) {
        return getBaseUrl() + "/chatList/" + userId;
    }

    public static final String ACCOUNT_VIP = getBaseUrl() + "/account/vip";

    public static final String ACCOUNT_AGE = getBaseUrl() + "/account/age";

    public static final String ACCOUNT_WITHDRAW = getBaseUrl() + "/account/withDraw";
    
    public static final String ACCOUNT_UPDATE = getBaseUrl() + "/account/update";

    public static final String ACCOUNT_USERINFO = getBaseUrl() + "/account/userInfo";

    public static final String ACCOUNT_PICTURE_ADD = getBaseUrl() + "/account/picture/add";

    public static final String ACCOUNT_PICTURE_UPDATE = getBaseUrl() + "/account/picture/update";

    /**
     * Ends with a slash, unlike the add and update picture paths, so any text appended becomes the
     * last path segment.
     */
    public static final String ACCOUNT_PICTURE_DELETE = getBaseUrl() + "/account/picture/delete/";

    public static final String ACCOUNT_UPDATE_USER_TAG = getBaseUrl() + "/account/updateUserTag";

    public static final String ACCOUNT_UPDATE_USERCHATPRICE = getBaseUrl() + "/account/updateUserChatPrice";

    /**
     * The fixed segment 1 sits before the user id: id 42 gives <base>/account/picture/1/42.
     */
    public static final String getUserPictures(@NonNull String userId) {
        return getBaseUrl() + "/account/picture/1/" + userId;
    }

    public static final String getGenderTag(@NonNull String gender) {
        return getBaseUrl() + "/tag/getTag/" + gender;
    }

    public static final String VIDEO_GET_VIDEOS = getBaseUrl() + "/video/getVideos";

    public static final String VIDEO_ADD_VIDEO = getBaseUrl() + "/video/addVideo";

    /**
     * This constant and the click constant below end with a slash, so text appended to either
     * forms the final path segment.
     */
    public static final String VIDEO_UPDATE_SHARE_VIDEO_COUNT = getBaseUrl() + "/video/share/";

    public static final String VIDEO_UPDATE_CLICK_VIDEO_COUNT = getBaseUrl() + "/video/click/";

    /**
     * The user id and video id become two segments after a fixed 1: user 5 and video 9 give
     * <base>/video/1/5/9.
     */
    public static final String videoClickLike(@NonNull String userId, @NonNull String videoId) {
        return getBaseUrl() + "/video/1/" + userId + "/" + videoId;
    }

    /**
     * A single id segment directly under /video: video 9 gives <base>/video/9.
     */
    public static final String getVideoDetail(@NonNull String videoId) {
        return getBaseUrl() + "/video/" + videoId;
    }

    public static final String CHAT_ADD_VIDEO_COMMENT = getBaseUrl() + "/chat/addChat";

    public static final String CHAT_GET_VIDEO_COMMENTS = getBaseUrl() + "/chat/getChats";

    public static final String CREATE_LIVE_VIDEO_CHAT_ORDER = getBaseUrl() + "/liveVideoChatOrders/createLiveVideoChatOrder";

    public static final String SUBTRACT_LIVE_VIDEO_CHAT_ORDER = getBaseUrl() + "/liveVideoChatOrders/subtractLiveVideoChatOrder";

    public static final String USER_GET_VERIFY_CODE = getBaseUrl() + "/user/getVerifyCode";

    public static final String USER_FORGET_PASSWORD = getBaseUrl() + "/user/forgetPassword";

    public static final String REDBAGORDERS_CREATE_REGBAGORDER = getBaseUrl() + "/redBagOrders/createRedBagOrder";

    public static final String REDBAGORDERS_RECEIVER_CONFIRM_REDBAGORDER = getBaseUrl() + "/redBagOrders/receiverConfirmRedBagOrder";

    public static final String REDBAGORDERS_RECEIVER_REJECT_REDBAGORDER = getBaseUrl() + "/redBagOrders/receiverRejectRedBagOrder";

    public final static String REGBAGORDERS_SENDER_CONFIRM_DAREODER = getBaseUrl() + "/redBagOrders/senderConfirmDareOrder";

    public final static String REGBAGORDERS_SENDER_CONFIRM_REDBAGORDER = getBaseUrl() + "/redBagOrders/senderConfirmRedBagOrder";

    public final static String REGBAGORDERS_SENDER_REJECT_REDBAGORDER = getBaseUrl() + "/redBagOrders/senderRejectRedBagOrder";

    public static final String BUG_REPORT = getBaseUrl() + "/bug/report";

    public static final String ACCOUNT_SEX = getBaseUrl() + "/account/sex";

    public static final String CHATORDERS_BUYCHATTIME = getBaseUrl() + "/chatOrders/createChatOrderV2";

    public static final String CHATORDERS_STARTCHATORDER = getBaseUrl() + "/chatOrders/startChatOrder";

    public static final String CHATORDERS_ENDCHAT = getBaseUrl() + "/chatOrders/endChatOrder";

    public static final String GAME_DARELIST = getBaseUrl() + "/game/dareList";

    public static final String GAME_LIST = getBaseUrl() + "/game/list";

    public final static String USER_LOGIN_ACCOUNT = getBaseUrl()+"/user/loginAccount";

    public final static String USER_LOGIN_ACCOUNT_THIRD_PARTY = getBaseUrl()+"/user/loginAccountThirdParty";

    public static final String USER_REGISTER_AND_LOGIN_NEW = getBaseUrl() + "/user/registerAndLoginNew";

    public static final String USER_REGISTER_AND_LOGIN_NEWV2 = getBaseUrl() + "/user/registAndLoginNewV2";

    /**
     * The channel name is inserted as a path segment without encoding, so a name containing a
     * slash would add extra segments.
     */
    public static final String getInteractiveLiveDynamicKey(@NonNull String channelName) {
        return getBaseUrl() + "/interactiveLive/dynamicKey/" + channelName;
    }


    /**
     * 获取访客列表操作
     */
    public static final String VISITORS_LIST = getBaseUrl() + "/visitors/list";
    /**
     * 清空列表
     */
    public static final String VISITORS_CLEAR = getBaseUrl() + "/visitors/clear";

    /**
     * 获取用户是否有资格做任务接口
     */
    public static final String USER_TASK_STATUS = getBaseUrl() + "/userTask/getUserTaskStatus";

    /**
     * 每日签到
     */
    public static final String DAILY_ATTENDANCE = getBaseUrl() + "/userTask/dailyAttendance";

    /**
     * 用户使用邀请码接口
     */
    public static final String INVITECODE_USERD_INVITECODE = getBaseUrl() + "/inviteCode/usedInviteCode";

    //用户充值及月度贵族充值
    public final static String ACCOUNT_CHARGE = getBaseUrl()+"/account/charge";


    /**
     * 打赏主播接口
     */
    public static final String REWARD_INFO = getBaseUrl() + "/reward/info";

    /**
     * 获取参与一起嗨燃的人
     */
    public static final String REWARD_PARTICIPATE = getBaseUrl() + "/reward/participants";

    /**
     * 获取接口
     */
    public static final String getRewardById(@NonNull String userId, @NonNull String videoId) {
        // Follows the same two-segment pattern as videoClickLike, but under /reward: user 5 and
        // video 9 give <base>/reward/5/9.
        return getBaseUrl() + "/reward/" + userId + "/" + videoId;
    }

    /**
     * 开直播的接口
     */
    public static final String LIVEROOM_INFO = getBaseUrl() + "/liveRoom/info";

    /**
     * 关直播的接口
     */
    public static final String closeLiveById(@NonNull String userId, @NonNull String liveRoomLogId) {
        // Shares the /liveRoom/info/ prefix with getAnchorById and differs only by the second
        // segment: user 5 and log 3 give <base>/liveRoom/info/5/3.
        return getBaseUrl() + "/liveRoom/info/" + userId + "/" + liveRoomLogId;
    }

    /**
     * 加入直播间的接口
     */
    public static final String getAnchorById(@NonNull String userId) {
        // With one segment, user 5 gives <base>/liveRoom/info/5. The LIVEROOM_INFO constant is the
        // same path with no segment.
        return getBaseUrl() + "/liveRoom/info/" + userId;
    }

    /**
     * 直播间用户信息
     */
    public static final String LIVEUSER_INFO = getBaseUrl() + "/liveUser/info";


    public static final String INTERACTIVE_LIVE_SEND_GIFT = getBaseUrl() + "/interactiveLive/sendGift";

    public static final String INTERACTIVE_LIVE_HEART_BEAT = getBaseUrl() + "/interactiveLive/heartbeat";

    public static final String MICROPHONE_INFO = getBaseUrl() + "/microphone/info";

    /**
     * 获取点赞用户列表
     */
    public static final String getUserVideoLikeList(String videoId, String pageIndex, String pageSize) {
        // Builds a query string by concatenation: video v1, page 1 and size 20 give
        // <base>/video/getUserVideoLikeList/v1?pageIndex=1&pageSize=20. The values are not
        // URL-encoded, and a null argument appears as the text null.
        return getBaseUrl() + "/video/getUserVideoLikeList/" + videoId + "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
    }
}
