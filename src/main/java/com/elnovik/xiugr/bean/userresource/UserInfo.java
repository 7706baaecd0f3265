/*
 * Extends the account UserInfo with a first-login flag and a helper that reads the inherited
 * firstRegister value.
 */
package com.elnovik.xiugr.bean.userresource;

/**
 * 登录 / 注册返回的用户信息：account.UserInfo 再加上今天是否首次登录（1 是，2 否）
 */
public class UserInfo extends com.elnovik.xiugr.bean.account.UserInfo {
    /**
     * Boxed, so it is null when the reply omits it, which is neither 1 nor 2.
     */
    private Integer whetherFirstLogin;  // 今天是否首次登录

    public Integer getWhetherFirstLogin() {
        return whetherFirstLogin;
    }

    public void setWhetherFirstLogin(Integer whetherFirstLogin) {
        this.whetherFirstLogin = whetherFirstLogin;
    }

    /**
     * 是否首次注册（读 firstRegister，未返回时当作否）
     */
    public boolean isFirstRegister() {
        // Boolean.TRUE.equals avoids unboxing, so a null firstRegister gives false instead of
        // throwing.
        return Boolean.TRUE.equals(getFirstRegister());
    }
}
