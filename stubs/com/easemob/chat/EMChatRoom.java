package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK: a chat room of the in-process server (see EMChatManager),
 * as handed to joinChatRoom's callback. Its name is its id.
 */
public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
