/*
 * String codes, each a number in text form, so callers should compare them with equals rather than
 * ==.
 */
package com.elnovik.xiugr.base;

public class BugConstant {

    public static final String DEFAULT = "0";

    public static final String USER = "4";

    public static final String VIDEO = "5";

    public static final String PICTURE = "6";

    public static final String ANCHOR = "30";
}
