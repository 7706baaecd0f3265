package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Easemob chat SDK: a chat message. It is sent from the account signed in when
 * it was created, to the name given by setReceipt (a user, or a room for ChatType.ChatRoom). Its
 * attributes (ints and strings) travel with it.
 */
public class EMMessage {

    public enum Type {
        TXT, VIDEO, CMD
    }

    public enum ChatType {
        Chat, ChatRoom
    }

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private final String msgId;
    private String from;
    private String to;
    private final long msgTime;
    private boolean unread;
    private final List<MessageBody> bodies = new ArrayList<MessageBody>();
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, String msgId, long msgTime) {
        this.type = type;
        this.msgId = msgId;
        this.msgTime = msgTime;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, String.valueOf(nextId.incrementAndGet()),
                System.currentTimeMillis());
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /**
     * The copy the receiver gets: same id, time, bodies and attributes, unread.
     */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, msgId, msgTime);
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.unread = true;
        copy.bodies.addAll(bodies);
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, int value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    /**
     * Throws when the attribute is missing or is not a string.
     */
    public String getStringAttribute(String key) throws EaseMobException {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        if (!(value instanceof String)) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return (String) value;
    }

    /**
     * Returns defaultValue when the attribute is missing or is not a string.
     */
    public String getStringAttribute(String key, String defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * Returns defaultValue when the attribute is missing or is not an int.
     */
    public int getIntAttribute(String key, int defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void addBody(MessageBody body) {
        bodies.add(body);
    }

    /**
     * The first body added, or null.
     */
    public MessageBody getBody() {
        return bodies.isEmpty() ? null : bodies.get(0);
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * For a one-to-one message, the other user of the conversation (the receiver when this
     * account sent it); for a chat room message, its sender.
     */
    public String getUserName() {
        if (chatType == ChatType.Chat && from != null && from.equals(EMChatManager.getInstance().getCurrentUser())) {
            return to;
        }
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * True for a received message until it is marked read; a sent message is never unread.
     */
    public boolean isUnread() {
        return unread;
    }
}
