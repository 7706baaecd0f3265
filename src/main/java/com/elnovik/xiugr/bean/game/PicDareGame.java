package com.elnovik.xiugr.bean.game;

/**
 * 图片大冒险题目，调用方不读取其内容
 */
public class PicDareGame {
}
