/*
 * Gathers timestamped log entries under one titled DebugWidget. Entries are appended to logs in
 * the order addLog is called.
 */
package com.ralbetec.jalnoren.debug.core.item

import com.ralbetec.jalnoren.debug.core.common.DebugWidget
import com.ralbetec.jalnoren.debug.core.model.GeneralLogBean

class LogGroup(title: String) : DebugWidget(title) {
    var logs: MutableList<GeneralLogBean> = ArrayList()

    //记录一条log，附带当前时间和调用栈
    fun addLog(log: String, vararg tags: String) {
        val bean = GeneralLogBean()
        bean.log = log
        bean.tags = tags
        bean.time = System.currentTimeMillis()
        // The captured trace begins with the getStackTrace and addLog frames, and the caller's
        // frames follow them.
        bean.stackTrace = Thread.currentThread().stackTrace
        logs.add(bean)
    }
}
