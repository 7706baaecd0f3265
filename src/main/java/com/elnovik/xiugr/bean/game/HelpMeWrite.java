package com.elnovik.xiugr.bean.game;

/**
 * 帮我写的题目，调用方不读取其内容
 */
public class HelpMeWrite {
}
