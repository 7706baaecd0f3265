/*
 * Picks a display pattern for a message time by comparing its day and year with the current ones,
 * then formats it in the default time zone.
 */
package com.elnovik.xiugr.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
 */
public class DateUtils {

    public static String getTimestampString(Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTime(messageDate);

        String pattern;
        if (isSameDay(now, msg)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            // add() carries into the year, so on January 1 "yesterday" becomes December 31 of the
            // year before, and isSameDay still compares it correctly.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(yesterday, msg)) {
                pattern = "昨天 HH:mm";
            } else if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR)) {
                pattern = "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Day-of-year alone would match the same date in different years, hence the year check.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
