/*
 * Reads the application's resources and configuration through App.get(), and runs work on the main
 * thread through one Handler created on first use.
 */
package com.jalnoren.utils

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import com.jalnoren.app.App
import java.util.Locale

/**
 * 界面工具：尺寸换算、主线程任务、夜间模式、颜色与语言。
 */
object UIUtil {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun dip2Px(dip: Int): Int {
        val density = App.get().resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dip * density + 0.5f).toInt()
    }

    /** 在主线程执行：已在主线程时立即执行，否则投递到主线程。 */
    fun postTaskSafely(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            mainHandler.post(task)
        }
    }

    /** 延迟 delayMillis 毫秒后在主线程执行。 */
    fun postTaskDelay(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    fun deviceIsNightModel(): Boolean {
        // The mask keeps only the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED counts as not
        // night.
        val uiMode = App.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return uiMode == Configuration.UI_MODE_NIGHT_YES
    }

    @Suppress("DEPRECATION")
    fun getColor(colorId: Int): Int {
        return App.get().resources.getColor(colorId)
    }

    /** 当前语言代码，如 "zh"、"en"。 */
    fun getLanguage(): String {
        return Locale.getDefault().language
    }
}
