/*
 * Delegates to DataHandler; returns false only while the third-party switch is on and no ad is
 * ready.
 */
package com.jalnoren.plugin.startupview.widget

import com.jalnoren.plugin.startupview.managers.DataHandler

/**
 * 开机广告的展示条件：数据已可直接展示（三方开屏开关关闭，或三方广告已就绪）；否则只展示开机标
 */
object InitCondition {

    fun check(): Boolean = DataHandler.canShowDirectly()
}
