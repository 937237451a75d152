/*
 * Returns true when a time lies strictly between the start of the day seven days before today and
 * the start of tomorrow.
 */
package com.jalnoren.aiolos.util;

public class RetentionWindow {

    public static boolean isWithinWeekOf(long timeMillis) {
        long today = DateUtil.getInstance().getTodayStartMillis();
        long tomorrow = DateUtil.getInstance().getTomorrowStartMillis();
        return today - 7 * 24 * 60 * 60 * 1000L < timeMillis && timeMillis < tomorrow;
    }
}
