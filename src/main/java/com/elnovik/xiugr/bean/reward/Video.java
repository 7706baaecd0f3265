package com.elnovik.xiugr.bean.reward;

/**
 * 参与悬赏上传的视频（POST /reward/participants 的返回），调用方不读取其内容
 */
public class Video {
}
