/*
 * Turns timestamps into the short Chinese labels that list rows show. prettyTime and setTime share
 * secondsAgo for relative labels, and prettyTime switches to a full date from 30 days on. setTime2
 * compares calendar days through isSameDay, while setTime3 formats one fixed pattern. Each call
 * creates its own formatter.
 */
package com.elnovik.xiugr.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表里的时间显示
 */
public class TimeUtils {
    /**
     * Units are seconds, so callers of secondsAgo must pass seconds, not milliseconds.
     */
    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 评论时间（毫秒）：一分钟内 "刚刚"，一小时内 "N分钟前"，一天内 "N小时前"，一个月内 "N天前"，更早 "yyyy-MM-dd"
     */
    public static String prettyTime(long time) {
        // Integer division drops the remainder: 90 000 ms ago gives 90 s, shown as 1分钟前. A future
        // time gives a negative count, which secondsAgo shows as 刚刚.
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds >= 30 * DAY) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        }
        return secondsAgo(seconds);
    }

    /**
     * 距上次登录的秒数：一分钟内 "刚刚"，一小时内 "N分钟前"，一天内 "N小时前"，再早 "N天前"
     */
    public static void setTime(TextView textView, long seconds) {
        textView.setText(secondsAgo(seconds));
    }

    /**
     * 会话最后一条消息的时间（毫秒）：今天 "HH:mm"，昨天 "昨天"，今年 "MM-dd"，更早 "yyyy-MM-dd"
     */
    public static void setTime2(TextView textView, long time) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        Calendar yesterday = Calendar.getInstance();
        // Yesterday is derived from today's date, so on 1 January it rolls back into the previous
        // year and isSameDay still matches it.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String text;
        if (isSameDay(now, msg)) {
            text = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        } else if (isSameDay(yesterday, msg)) {
            text = "昨天";
        } else if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR)) {
            text = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
        } else {
            text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        }
        textView.setText(text);
    }

    /**
     * 视频发布时间（毫秒）："MM-dd HH:mm"
     */
    public static void setTime3(TextView textView, long time) {
        textView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
    }

    private static String secondsAgo(long seconds) {
        if (seconds < MINUTE) {
            return "刚刚";
        } else if (seconds < HOUR) {
            return seconds / MINUTE + "分钟前";
        } else if (seconds < DAY) {
            return seconds / HOUR + "小时前";
        } else {
            return seconds / DAY + "天前";
        }
    }

    /**
     * Both calendars come from getInstance with the default time zone, so days are compared in
     * local time.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
