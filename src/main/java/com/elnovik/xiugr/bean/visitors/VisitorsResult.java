/*
 * Wraps a list of VisitorsUserInfo; the reply must name the list userInfoResults for this field to
 * be filled.
 */
package com.elnovik.xiugr.bean.visitors;

import java.util.List;

/**
 * 访客列表
 */
public class VisitorsResult {
    private List<VisitorsUserInfo> userInfoResults;

    public List<VisitorsUserInfo> getUserInfoResults() {
        return userInfoResults;
    }

    public void setUserInfoResults(List<VisitorsUserInfo> userInfoResults) {
        this.userInfoResults = userInfoResults;
    }
}
