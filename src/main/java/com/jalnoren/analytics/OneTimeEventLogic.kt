package com.jalnoren.analytics

import android.text.TextUtils

/**
 * 用于只需要调用一次的埋点逻辑的工具类
 */
internal class OneTimeEventLogic {
    /**
     * Keys live only in memory, so "already happened" resets for each new instance.
     */
    private val set = hashSetOf<String>()

    /**
     * 获取一次性的事件的key
     *
     * @param firstVar  变量1，第1层
     * @param secondVar 变量2，第2层
     * @param thirdVar  变量3, 第3层
     * @return 事件key, 空字符串表示没有需要统计上报的键，不上报
     */
    private fun getOneTimeEventKey(firstVar: String?, secondVar: String?, thirdVar: String?): String {
        val builder = StringBuilder()
        var hasValue = false

        // A dash goes before every value but the first one written, whichever variable holds it.
        val concatString = fun(value: String?) {
            if (hasValue) {
                builder.append("-")
            }
            // Values are appended only after the emptiness checks, so null is never written as
            // "null".
            builder.append(value)
            hasValue = true
        }

        with(builder) {
            if (!TextUtils.isEmpty(firstVar)) {
                concatString(firstVar)
            }
            if (!TextUtils.isEmpty(secondVar)) {
                concatString(secondVar)
            }
            if (!TextUtils.isEmpty(thirdVar)) {
                concatString(thirdVar)
            }
        }

        // All three variables empty gives an empty key, which the caller treats as not to be
        // recorded.
        return builder.toString()
    }

    /**
     * 返回指点的埋点key是否存在
     *
     * @param firstVar  变量1，第1层
     * @param secondVar 变量2，第2层
     * @param thirdVar  变量3, 第3层
     * @return 返回指点的埋点key是否存在，true表示已经存在，返回false前会将这个埋点key缓存
     */
    @JvmOverloads
    fun isEventkeyAlreadExist(firstVar: String? = null, secondVar: String? = null, thirdVar: String? = null): Boolean {
        val eventKey = getOneTimeEventKey(firstVar, secondVar, thirdVar)
        // An empty key always answers false and is never stored, so such events are never
        // deduplicated.
        if (eventKey.isNullOrEmpty()) return false

        val eventAlreadyExist = set.contains(eventKey)
        // The first call for a key records it and returns false; every later call returns true.
        if (!eventAlreadyExist) {
            set.add(eventKey)
        }
        return eventAlreadyExist
    }
}
