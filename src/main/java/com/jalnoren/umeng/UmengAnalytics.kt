/*
 * Single shared instance that forwards events to Umeng with the application as context, and
 * optionally to Aiolos as well.
 */
package com.jalnoren.umeng

import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.umeng.analytics.MobclickAgent

/**
 * 友盟统计入口：事件交给友盟统计服务。
 */
class UmengAnalytics private constructor() {

    companion object {
        private val instance = UmengAnalytics()

        fun get(): UmengAnalytics = instance
    }

    fun sendEvent(eventId: String?, value: String?) {
        // The event's value is passed along as a plain string.
        MobclickAgent.onEvent(App.get(), eventId, value)
    }

    /**
     * 以 {key: value} 上报友盟；isSendAiolos 为 true 时同一事件也记入 Aiolos。
     */
    fun sendEventWithMap(eventId: String?, key: String?, value: String?, isSendAiolos: Boolean = false) {
        val map = HashMap<String, String>()
        // A null key or value becomes an empty string, since the map holds non-null types.
        map[key ?: ""] = value ?: ""
        MobclickAgent.onEvent(App.get(), eventId, map)
        if (isSendAiolos) {
            AiolosAnalytics.get().recordEvent(eventId, key, value)
        }
    }
}
