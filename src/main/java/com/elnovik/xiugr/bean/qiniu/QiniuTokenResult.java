/*
 * Holds the upload token that a Qiniu upload request carries.
 */
package com.elnovik.xiugr.bean.qiniu;

/**
 * 七牛上传凭证
 */
public class QiniuTokenResult {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
