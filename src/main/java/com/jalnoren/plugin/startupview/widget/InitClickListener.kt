/*
 * Reports a click on the startup ad image to Aiolos under one event name, along with the current
 * material bean, which may be null.
 */
package com.jalnoren.plugin.startupview.widget

import android.view.View
import com.jalnoren.plugin.startupview.managers.DataHandler
import com.jalnoren.utils.AiolosUtil

/**
 * 开机广告图点击：上报广告点击事件
 */
object InitClickListener : View.OnClickListener {

    const val EVENT_AD_CLICK = "startup_ad_click"

    override fun onClick(v: View?) {
        AiolosUtil.sendADActiveClickEvent(EVENT_AD_CLICK, DataHandler.getMaterialBean())
    }
}
