package com.easemob;

/**
 * Stand-in for the Easemob chat SDK: a listener registered with
 * EMChatManager.registerEventListener; told of each new message on the main looper.
 */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
