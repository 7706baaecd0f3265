package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK: the body of a command message, which carries only an action
 * name (the app puts its payload into attributes).
 */
public class CmdMessageBody extends MessageBody {
    final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
