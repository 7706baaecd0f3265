/*
 * Pairs a list of UserInfoResults with the page index, page size and sex filter values and a
 * currentTime stamp, all held in plain fields behind getter and setter pairs.
 */
package com.elnovik.xiugr.bean.chatList;

import java.util.List;

public class UserListResult {
    private List<UserInfoResults> userInfoResults;
    /**
     * The page values and sex are Strings here, while UserInfoResults keeps sex as an Integer, so
     * comparing the two needs a conversion.
     */
    private String pageIndex;
    private String pageSize;
    private String sex;
    private long currentTime;

    public void setUserInfoResults(List<UserInfoResults> userInfoResults) {
        this.userInfoResults = userInfoResults;
    }

    public List<UserInfoResults> getUserInfoResults() {
        return userInfoResults;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

}
