package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK: the common base of the message bodies.
 */
public abstract class MessageBody {
}
