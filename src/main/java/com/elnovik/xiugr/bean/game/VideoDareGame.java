/*
 * A video dare question that carries only the text shown to the user.
 */
package com.elnovik.xiugr.bean.game;

/**
 * 视频大冒险题目
 */
public class VideoDareGame {
    private String content;  // 题目内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
