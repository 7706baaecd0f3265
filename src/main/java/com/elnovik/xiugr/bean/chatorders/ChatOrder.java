package com.elnovik.xiugr.bean.chatorders;

/**
 * 聊天订单（POST /chatOrders/createChatOrderV2 的返回），调用方不读取其内容
 */
public class ChatOrder {
}
