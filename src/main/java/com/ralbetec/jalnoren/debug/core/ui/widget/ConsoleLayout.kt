package com.ralbetec.jalnoren.debug.core.ui.widget

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The floating console laid over an activity: a small "调试" tab at the right edge; the touch
 * listener counts rapid taps on it (time starts the window, count the taps still needed).
 */
class ConsoleLayout(val activity: Activity) : FrameLayout(activity) {
    @JvmField
    var time = 0L

    @JvmField
    var count = 0

    init {
        val tab = TextView(activity)
        tab.text = "调试"
        tab.setTextColor(Color.WHITE)
        tab.setBackgroundColor(0x99000000.toInt())
        tab.setPadding(24, 16, 24, 16)
        tab.setOnTouchListener(ConsoleLayoutTouchListener(this))
        addView(tab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }
}
