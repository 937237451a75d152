/*
 * Collects log entries in memory and keeps per-type counters for display. Every entry is appended
 * to `logs`. `logsByType` maps each type code to its name and its total and unread counts. The
 * typed `add*Log` methods only pick a fixed type code and pass it to `addGeneralLog`.
 * `addLogModel` names a type, either before or after its first entry arrives.
 */
package com.ralbetec.jalnoren.debug.core.impl

import com.ralbetec.jalnoren.debug.base.control.IDebugLogControl
import com.ralbetec.jalnoren.debug.core.model.GeneralLogBean
import com.ralbetec.jalnoren.debug.core.model.LogModelBean

class DebugLogControl : IDebugLogControl {

    var logs: MutableList<GeneralLogBean> = mutableListOf()
    /**
     * A `LinkedHashMap` keeps types in first-insertion order, so after `registerDefaultModels` the
     * order is 102, 103, 101, 104, 105.
     */
    var logsByType: MutableMap<Int, LogModelBean> = LinkedHashMap()

    fun registerDefaultModels() {
        addLogModel(102, "广告日志")
        addLogModel(103, "统计日志")
        addLogModel(101, "应用日志")
        addLogModel(104, "游戏日志")
        addLogModel(105, "错误日志")
    }

    override fun addAdLog(log: String, vararg tags: String) {
        addGeneralLog(102, log, *tags)
    }

    override fun addAppLog(log: String, vararg tags: String) {
        addGeneralLog(101, log, *tags)
    }

    override fun addExceptionLog(e: Exception) {
        // The log text is the exception's `toString()`, and "error" is its only tag.
        addGeneralLog(105, e.toString(), "error")
    }

    override fun addGameLog(log: String, vararg tags: String) {
        addGeneralLog(104, log, *tags)
    }

    override fun addGeneralLog(type: Int, log: String, vararg tags: String) {
        val data = GeneralLogBean().apply {
            this.type = type
            this.log = log
            this.tags = tags
            this.time = System.currentTimeMillis()
            // The stack trace is captured on the calling thread at log time, so it includes this
            // method's own frames.
            this.stackTrace = Thread.currentThread().stackTrace
        }
        logs.add(data)

        val exist = logsByType[type]
        if (exist == null) {
            // An unregistered type gets a placeholder name, and both counts start at 1 for this
            // entry.
            LogModelBean(type, "未分组", 1, 1).apply {
                logsByType[type] = this
            }
        } else {
            exist.allNum = exist.allNum + 1
            exist.unreadNum = exist.unreadNum + 1
        }
    }

    override fun addLogModel(type: Int, name: String) {
        var logModel: LogModelBean? = logsByType[type]
        if (logModel == null) {
            logModel = LogModelBean(type, name, 0, 0)
            logsByType[type] = logModel
        } else {
            logModel.type = type
            logModel.name = name
        }
    }

    override fun addStatisticalLog(log: String, vararg tags: String) {
        addGeneralLog(103, log, *tags)
    }
}
