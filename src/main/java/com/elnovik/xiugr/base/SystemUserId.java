/*
 * Reserved user ids for three system accounts, held as plain strings.
 */
package com.elnovik.xiugr.base;

public class SystemUserId {

    public static final String VIDEO_ADMIN = "videoAdmin";

    public static final String PUSH_ADMIN = "pushAdmin";

    public static final String ADMIN = "admin";
}
