/*
 * Output starts off; the flag lives in the object, so setLog switches it for every later call.
 */
package com.ralbetec.jalnoren.autolayout.extensions.utils

import android.util.Log

/**
 * BBUILog
 * @description: BBUI 的调试日志，BBUI.debug(true) 后输出
 */
object BBUILog {

    private var isLog = false

    fun setLog(isLog: Boolean) {
        this.isLog = isLog
    }

    fun d(tag: String, msg: String) {
        if (isLog) {
            Log.d(tag, msg)
        }
    }
}
