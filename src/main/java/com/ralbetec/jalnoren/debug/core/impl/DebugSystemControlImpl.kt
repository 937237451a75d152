/*
 * Collects the widgets shown in the debug panel, holds the single status listener, and reports
 * debug state from DebugSystemHelper's custom params. init adds the mode and network switches.
 * setCallback stores the listener that those switches' callbacks notify later, and also notifies
 * it once at once.
 */
package com.ralbetec.jalnoren.debug.core.impl

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.ralbetec.jalnoren.debug.base.control.IDebugSystemControl
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugStatusChangeListener
import com.ralbetec.jalnoren.debug.base.widget.BaseWidget
import com.ralbetec.jalnoren.debug.base.widget.WidgetSwitch
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.debug.core.ui.widget.ConsoleLayout
import okhttp3.OkHttpClient

internal class DebugSystemControlImpl: IDebugSystemControl {
    var widgets: MutableList<BaseWidget> = ArrayList()
    /**
     * Read by both mode switch callbacks on each toggle; while it is null, toggles are only
     * stored.
     */
    var listener: IDebugStatusChangeListener? = null
    override fun addWidget(widget: BaseWidget): IDebugSystemControl {
        widgets.add(widget)
        return this
    }

    override val isAutoDebug: Boolean
        get() = DebugSystemHelper.getCustomParams().isAutoDebugMode

    override val isDebug: Boolean
        get() {
            // True for a debug package, or for any package with debug mode turned on.
            return DebugSystemHelper.getCustomParams().isDebugPackage() || DebugSystemHelper.getCustomParams()
                    .isDebugMode
        }


    override fun addDebugLayout(activity: Activity) {
        try {
            val console = ConsoleLayout(activity)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Lays the console over the activity's existing content at full size; any failure is
            // printed and swallowed, so the activity still opens.
            activity.addContentView(console, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun addLoggingInterceptor(builder: OkHttpClient.Builder) {
        ListenerRegistry.addDebugInterceptor(builder)
    }

    private fun addModeWidgets(debugPackage: Boolean) {
        // Only one mode switch is added: a debug package gets the force-release switch tied to
        // DebugModeSwitchCallback, any other package gets the force-test switch tied to
        // ReleaseModeSwitchCallback.
        addWidget(
            if (debugPackage) WidgetSwitch(
                "强制正式模式",
                "开启后应用强制变为正式应用，请求网络变更为正式网络。",
                DebugModeSwitchCallback(this, debugPackage)
            ) else WidgetSwitch(
                "强制测试模式",
                "开启后应用强制变为测试应用，请求网络变更为测试网络。",
                ReleaseModeSwitchCallback(this, debugPackage)
            )
        )
        addWidget(
            WidgetSwitch(
                "网络请求监听",
                "开启后可监听当前应用的接口请求情况，点击进入查看详细信息。",
                NetworkSwitchCallback()
            )
        )
    }

    override fun init(app: Application, debugPackage: Boolean): IDebugSystemControl {
        addModeWidgets(debugPackage)
        return this
    }

    override fun setCallback(
        callback: IDebugStatusChangeListener
    ): IDebugSystemControl {
        this.listener = callback
        // Sends the current state at once, so the listener starts in sync without waiting for a
        // toggle.
        callback.debugStatusChange(
            DebugFlags.isModelEnabled(DebugSystemHelper.getCustomParams().isDebugPackage()),
            DebugSystemHelper.getCustomParams().isAutoDebugMode()
        )
        return this
    }

}
