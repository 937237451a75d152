/*
 * Formats the current local time to the millisecond, with a new formatter on each call.
 */
package com.jalnoren.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /** 当前时间，如 "2024-05-01 12:30:45.123"。 */
    fun getCurrentTime(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
    }
}
