/*
 * One album picture: the id that names it and the URL its image is loaded from.
 */
package com.elnovik.xiugr.bean.account;

/**
 * 相册里的一张图片
 */
public class UserPicture {
    private String id;  // 图片id
    private String url;  // 图片地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
