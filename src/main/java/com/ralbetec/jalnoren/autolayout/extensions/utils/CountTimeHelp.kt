/*
 * Counts down whole seconds on the main looper. start schedules tick one second later. Each tick
 * lowers the count, reports it while it is above zero and schedules itself again. The tick that
 * reaches zero calls onFinish and stops.
 */
package com.ralbetec.jalnoren.autolayout.extensions.utils

import android.os.Handler
import android.os.Looper

/**
 * CountTimeHelp
 * @description: 主线程上的秒级倒计时，每秒回调剩余秒数，到 0 时回调结束
 */
class CountTimeHelp private constructor(private var seconds: Int) {

    interface OnCountListener {
        fun onCount(seconds: Int)
        fun onFinish()
    }

    companion object {
        /** No helper for a time that is already over. */
        fun newCountDownHelp(seconds: Int): CountTimeHelp? =
            if (seconds > 0) CountTimeHelp(seconds) else null
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCountListener? = null
    private val tick = object : Runnable {
        override fun run() {
            // From 3: the first two ticks report 2 and 1; the third reaches 0 and calls onFinish,
            // three seconds after start.
            seconds--
            BBUILog.d("CountTimeHelp", "count $seconds")
            if (seconds > 0) {
                listener?.onCount(seconds)
                handler.postDelayed(this, 1000)
            } else {
                listener?.onFinish()
            }
        }
    }

    fun setOnCountListener(listener: OnCountListener?) {
        this.listener = listener
    }

    fun start() {
        // Removing first keeps a repeated start from running two chains of ticks; the count itself
        // is not reset.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, 1000)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
