/*
 * Entry point of the debug system. init takes the application and the debug-package flag.
 * addWidget, init and setCallback return the control, so calls can chain. addLoggingInterceptor
 * works on an OkHttp builder.
 */
package com.ralbetec.jalnoren.debug.base.control

import android.app.Activity
import android.app.Application
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugStatusChangeListener
import com.ralbetec.jalnoren.debug.base.widget.BaseWidget
import okhttp3.OkHttpClient

interface IDebugSystemControl {
    val isAutoDebug: Boolean
    val isDebug: Boolean

    fun addWidget(widget: BaseWidget): IDebugSystemControl

    fun addDebugLayout(activity: Activity)

    fun addLoggingInterceptor(builder: OkHttpClient.Builder)

    fun init(app: Application, debugPackage: Boolean): IDebugSystemControl

    fun setCallback(callback: IDebugStatusChangeListener): IDebugSystemControl
}
