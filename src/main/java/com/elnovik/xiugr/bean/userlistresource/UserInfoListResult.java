/*
 * Wraps a list of account UserInfo entries; the reply must name the list userInfoResults for this
 * field to be filled.
 */
package com.elnovik.xiugr.bean.userlistresource;

import com.elnovik.xiugr.bean.account.UserInfo;
import java.util.List;

/**
 * 用户列表（首页列表、视频点赞列表）
 */
public class UserInfoListResult {
    private List<UserInfo> userInfoResults;

    public List<UserInfo> getUserInfoResults() {
        return userInfoResults;
    }

    public void setUserInfoResults(List<UserInfo> userInfoResults) {
        this.userInfoResults = userInfoResults;
    }
}
