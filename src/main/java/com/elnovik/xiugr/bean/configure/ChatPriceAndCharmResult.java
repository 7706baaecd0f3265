/*
 * Wraps a single list of ChatPriceAndCharm entries; the list is stored and returned by reference
 * and stays null until set.
 */
package com.elnovik.xiugr.bean.configure;

import java.util.List;

public class ChatPriceAndCharmResult {
    private List<ChatPriceAndCharm> chatPriceAndCharms;

    public List<ChatPriceAndCharm> getChatPriceAndCharms() {
        return chatPriceAndCharms;
    }

    public void setChatPriceAndCharms(List<ChatPriceAndCharm> chatPriceAndCharms) {
        this.chatPriceAndCharms = chatPriceAndCharms;
    }
}
