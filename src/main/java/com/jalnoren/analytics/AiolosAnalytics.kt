/*
 * Forwards each analytics call to the module registered as "aiolosAnalysis". It looks the module
 * up again on every call rather than holding it, so a module registered later is still reached,
 * and each call costs one lookup.
 */
package com.jalnoren.analytics

import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis
import com.ralbetec.jalnoren.base.ModuleManager

/**
 * Aiolos 统计入口：经模块管理器取到 Aiolos 分析模块；模块不在时什么也不做，取值得 "" 或 false。
 */
class AiolosAnalytics private constructor() {

    companion object {
        private const val MODULE_NAME = "aiolosAnalysis"

        private val instance = AiolosAnalytics()

        @JvmStatic
        fun get(): AiolosAnalytics = instance
    }

    private fun getAnalysis(): IAiolosAnalysis? {
        return ModuleManager.getModule(MODULE_NAME, IAiolosAnalysis::class.java)
    }

    fun requestABTestNew(type: String?, campaignName: String?) {
        getAnalysis()?.requestABTestNew(type, campaignName)
    }

    fun getABTestResultNew(type: String?, defaultValue: String?): String {
        return getAnalysis()?.getABTestResultNew(type, defaultValue) ?: ""
    }

    fun isABTestNeedReport(type: String?, defaultValue: String?): Boolean {
        // Delegates to isABTestNeedReportNew, although the name here is shorter.
        return getAnalysis()?.isABTestNeedReportNew(type, defaultValue) ?: false
    }

    fun recordEvent(eventId: String?, label: String?) {
        getAnalysis()?.recordEvent(eventId, label)
    }

    fun recordEvent(eventId: String?, label: String?, params: String?) {
        getAnalysis()?.recordEvent(eventId, label, params)
    }

    fun startTrack(eventId: String?, extras: Map<String, String>?) {
        // A null extras map is passed to the module unchanged.
        getAnalysis()?.startTrack(eventId, extras)
    }
}
