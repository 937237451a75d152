/*
 * Counts down the startup page's display time on the main thread. pause saves the time left, and
 * the next start posts only that remainder.
 */
package com.jalnoren.plugin.startupview.common

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 开机页自动关闭计时器：展示 [CLOSE_DELAY] 毫秒后回调 onFinish；暂停后再次 start 时只走剩余时间
 */
class CloseTimer(private val onFinish: () -> Unit) {

    companion object {
        const val CLOSE_DELAY = 3000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { onFinish() }
    private var remaining = CLOSE_DELAY
    private var startedAt = 0L
    private var running = false

    fun start() {
        // The guard stops a second start from posting the task twice.
        if (running) return
        running = true
        startedAt = SystemClock.uptimeMillis()
        handler.postDelayed(finishTask, remaining)
    }

    fun pause() {
        if (!running) return
        running = false
        handler.removeCallbacks(finishTask)
        // Example: started with 3000 ms left and paused after 1200 ms, remaining becomes 1800. It
        // is clamped at 0 if the task was already due.
        remaining = maxOf(0L, remaining - (SystemClock.uptimeMillis() - startedAt))
    }

    /**
     * Unlike pause, cancel leaves remaining unchanged, so a later start posts the old remainder
     * again.
     */
    fun cancel() {
        running = false
        handler.removeCallbacks(finishTask)
    }
}
