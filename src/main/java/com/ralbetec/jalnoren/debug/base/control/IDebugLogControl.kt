/*
 * Adds log lines under four fixed categories or under a numeric type, which addLogModel gives a
 * name.
 */
package com.ralbetec.jalnoren.debug.base.control

interface IDebugLogControl {
    fun addAppLog(log: String, vararg tags: String)

    fun addAdLog(log: String, vararg tags: String)

    fun addStatisticalLog(log: String, vararg tags: String)

    fun addGameLog(log: String, vararg tags: String)

    fun addExceptionLog(e: Exception)

    fun addGeneralLog(type: Int, log: String, vararg tags: String)

    fun addLogModel(type: Int, name: String)
}
