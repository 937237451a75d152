/*
 * Counts started Activities to tell whether the app is in the foreground. It also records the
 * first start time and whether the latest start came from a count of zero. Separately, it computes
 * a day count from a timestamp kept in PrefsUtils and checks the channel codes and locale. All
 * state is static and unsynchronized.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ForegroundTracker {

    /**
     * 当前在前台的 Activity 数
     */
    private static int runningForeground = 0;

    /**
     * Names are added on start and never removed; a stop decrements the counter only for a name
     * that was seen on a start.
     */
    private static List<String> activeNames = new ArrayList<>();

    /**
     * 是否首次启动
     */
    private static boolean firstStart;
    private static long firstStartTime = 0;

    public static int operationDays = -1;

    public static void onActivityStarted(String name) {
        // Set on the first start of the process and never reset, so getTimeSinceFirstStart
        // measures from that moment.
        if (firstStartTime == 0) {
            firstStartTime = System.currentTimeMillis();
        }
        // True only when this start raises the count from zero, for example the first Activity
        // after none was started.
        firstStart = runningForeground == 0;
        runningForeground++;
        addActivity(name);
        LogUtil.logError("=== onStart ===" + ":" + "runningForeground = " + runningForeground);
    }

    public static void onActivityStopped(String name) {
        if(isActive(name)){
            runningForeground--;
        }
        LogUtil.logError("=== onStop ===" + ":" + "runningForeground = " + runningForeground);
    }

    private static void addActivity(String name) {
        if (!TextUtils.isEmpty(name)) {
            LogUtil.logError("name =" + name);
            if (!activeNames.contains(name)) {
                activeNames.add(name);
            }
        }
    }

    private static boolean isActive(String name) {
        try {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            LogUtil.logError("name =" + name);
            return activeNames.contains(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isRunningForeground() {
        return runningForeground > 0;
    }

    public static boolean isSpecialChannel() {
        // True only for channel "60" together with sub-channel "3".
        return TextUtils.equals(AiolosConfig.channelCode, "60") &&
                TextUtils.equals(AiolosConfig.subChannelCode, "3");
    }

    public static boolean isFirstStart() {
        return firstStart;
    }


    /**
     * Stores the current time on every call, so the result measures days since the previous call.
     * The first call, with no stored time, gives 0. A clock earlier than the stored time gives -1.
     */
    private static int computeOperationDays(Context context) {
        if (context == null) {
            return -1;
        }
        long lastTime = PrefsUtils.getLong(context, "operation_days_time", -1);
        long curTime = System.currentTimeMillis();
        PrefsUtils.putLong(context, "operation_days_time", curTime);
        if (lastTime == -1) {
            return 0;
        }
        if (curTime < lastTime) {
            return -1;
        }
        // Example: a stored time of 10:00 on the 1st and a current time of 09:00 on the 3rd give
        // daysBetween 2, returned as 3.
        return daysBetween(lastTime, curTime) + 1;
    }


    public static String getOperationDaysString(Context context) {
        if (operationDays != -1) {
            return "" + operationDays;
        }

        // The result is cached in the static field, so the stored time is read and overwritten
        // only while the field holds -1. A -1 result is therefore computed again on the next call.
        operationDays = computeOperationDays(context);
        return "" + operationDays;
    }

    public static boolean isNonChineseLocale() {
        String lang = Locale.getDefault().getLanguage();
        LogUtil.logError("lang = = " + lang);
        return !TextUtils.equals(lang, "zh");
    }

    /**
     * Counts calendar-day changes from t1 to t2 in the default time zone. It takes whole 24-hour
     * spans, then adds one if stepping t2 back by those spans plus one day lands on t1's day of
     * month. Example: 10:00 on the 1st to 09:00 on the 3rd is 47 hours, so 1 span; t2 moved back 2
     * days is 09:00 on the 1st, which matches, giving 2. Two times on the same day give 0.
     */
    public static int daysBetween(long t1Time, long t2Time) {

        Calendar t1 = Calendar.getInstance();
        t1.setTimeInMillis(t1Time);
        Calendar t2 = Calendar.getInstance();
        t2.setTimeInMillis(t2Time);

        int diffTotalDays = (int) ((t2Time - t1Time) / (1000 * 3600 * 24));

        t2.add(Calendar.DATE, -diffTotalDays);
        t2.add(Calendar.DATE, -1);

        int t1day = t1.get(Calendar.DAY_OF_MONTH);
        int t2day = t2.get(Calendar.DAY_OF_MONTH);

        if (t1day == t2day) {
            diffTotalDays = diffTotalDays + 1;
        }
        return diffTotalDays;
    }

    public static long getTimeSinceFirstStart() {
        return System.currentTimeMillis() - firstStartTime;
    }

}
