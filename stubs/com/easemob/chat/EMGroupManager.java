package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK: groups. The app has no groups; loading them does nothing.
 */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
