package com.easemob;

/**
 * Stand-in for the Easemob chat SDK: told, on the main looper, when someone joins or leaves a
 * chat room that the listener's account is in. The stand-in never destroys rooms nor kicks
 * members, so the first and last methods are not called by it.
 */
public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onMemberKicked(String roomId, String roomName, String participant);
}
