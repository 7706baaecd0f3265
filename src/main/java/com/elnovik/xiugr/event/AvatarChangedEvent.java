/*
 * Holds the URL of a new avatar; it is set once in the constructor and read through the getter.
 */
package com.elnovik.xiugr.event;

/**更换头像的事件
 */
public class AvatarChangedEvent {
    private String newAvatarUrl;

    public AvatarChangedEvent(String newAvatarUrl) {
        this.newAvatarUrl = newAvatarUrl;
    }

    public String getNewAvatarUrl() {
        return newAvatarUrl;
    }
}
