package com.ralbetec.jalnoren.debug.core.model

/**
 * One recorded request. status: 0 loading, 1 success, 2 error; times in milliseconds.
 */
class HttpGroup {
    var status = 0
    var message: String? = null
    var tags: Array<String?>? = null
    var startTime = 0L
    var endTime = 0L
    var duration = 0L
    var response: String? = null
}
