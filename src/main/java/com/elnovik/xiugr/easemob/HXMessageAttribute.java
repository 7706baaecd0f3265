package com.elnovik.xiugr.easemob;

/**
 * Attribute keys of the chat messages that the system accounts send.
 */
public class HXMessageAttribute {
    /**
     * On "videoAdmin" notices: the id of the video the notice is about (a string).
     */
    public static final String VIDEO_ID = "videoId";
}
