package com.jalnoren.aiolos.util;

public class TimeUtils {

    /** The current time in whole seconds. */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
