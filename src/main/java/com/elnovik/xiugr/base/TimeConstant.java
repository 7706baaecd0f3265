/*
 * Unit conversion factors: HOUR_SECONDS is 60 * 60 = 3600, and a minute is 60 * 1000 = 60000 ms.
 */
package com.elnovik.xiugr.base;

public class TimeConstant {

    public static final int HOUR_SECONDS = 60 * 60;

    public static final int MINUTES_IN_ONE_HOUR = 60;

    public static final int MilliseondsInOneSecond = 1000;

    public static final int MilliseondsInOneMinute = 60000;

    public static final int MINUTE_SECONDS = 60;

}
