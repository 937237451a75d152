/*
 * One log entry: type, text, tags, epoch-millisecond time and stack trace.
 */
package com.ralbetec.jalnoren.debug.core.model

class GeneralLogBean {
    var type = 0
    var log: String? = null
    var tags: Array<out String>? = null
    var time = 0L
    var stackTrace: Array<StackTraceElement>? = null
}
