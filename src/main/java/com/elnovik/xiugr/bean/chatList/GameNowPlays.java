package com.elnovik.xiugr.bean.chatList;

/**
 * 用户正在玩的游戏（聊天列表中），调用方不读取其内容
 */
public class GameNowPlays {
}
