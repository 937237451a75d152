package com.jalnoren.aiolos.util;

import java.util.Calendar;

public class DateUtil {
    private static final DateUtil instance = new DateUtil();

    public static DateUtil getInstance() {
        return instance;
    }

    /** Local midnight at the start of today, in milliseconds. */
    public long getTodayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Local midnight at the start of tomorrow, in milliseconds. */
    public long getTomorrowStartMillis() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTodayStartMillis());
        c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }
}
