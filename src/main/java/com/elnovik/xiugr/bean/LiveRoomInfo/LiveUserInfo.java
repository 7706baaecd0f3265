package com.elnovik.xiugr.bean.LiveRoomInfo;

import com.elnovik.xiugr.bean.account.UserInfo;

/**
 * 直播间主播的用户信息，与 account.UserInfo 同形
 */
public class LiveUserInfo extends UserInfo {
}
