package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK: one account's messages with one other user, oldest first,
 * kept by the in-process server (see EMChatManager).
 */
public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    /**
     * The other user's name.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * The conversation's own list, as the SDK hands it out.
     */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Adds the message to this conversation only; nothing is sent.
     */
    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                message.setUnread(false);
            }
        }
    }
}
