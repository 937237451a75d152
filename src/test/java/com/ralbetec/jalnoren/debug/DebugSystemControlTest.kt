/*
 * Checks what the debug control's init adds: two switch widgets, a mode switch and a
 * network-request switch, at the end of its widget list. Registering a callback yields one report
 * of the current (isDebug, isAutoDebug) state. Each toggle is written to ConfigStore and reported
 * again. The switches are driven through the real Switch views that WidgetSwitch.createView
 * builds, and the results are read back from ConfigStore, DebugFlags and the recorded reports.
 */
package com.ralbetec.jalnoren.debug

import android.app.Application
import android.widget.LinearLayout
import android.widget.Switch
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugStatusChangeListener
import com.ralbetec.jalnoren.debug.base.widget.WidgetSwitch
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.debug.core.config.ConfigStore
import com.ralbetec.jalnoren.debug.core.impl.DebugFlags
import com.ralbetec.jalnoren.debug.core.impl.DebugSystemControlImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugSystemControlTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every callback is appended as an (isDebug, isAutoDebug) pair, so the list keeps all reports
     * in order.
     */
    private val reports = mutableListOf<Pair<Boolean, Boolean>>()
    private val listener = object : IDebugStatusChangeListener {
        override fun debugStatusChange(isDebug: Boolean, isAutoDebug: Boolean) {
            reports.add(isDebug to isAutoDebug)
        }
    }

    private fun switches(debugPackage: Boolean): List<WidgetSwitch> {
        DebugSystemManager.debugSystemControl.init(app, debugPackage).setCallback(listener)
        // takeLast(2) relies on init appending the mode switch and then the network switch as the
        // last two widgets.
        return (DebugSystemManager.debugSystemControl as DebugSystemControlImpl).widgets.takeLast(2).map { it as WidgetSwitch }
    }

    /**
     * The view's first child is the Switch, and clicking it goes through the widget's callback
     * just as a tap would.
     */
    private fun toggle(widget: WidgetSwitch) {
        ((widget.createView(app) as LinearLayout).getChildAt(0) as Switch).performClick()
    }

    @Test
    fun initAddsSwitchesThatPersistAndReportEachToggle() {
        DebugSystemHelper.init(app, "test", false)
        val (mode, network) = switches(false)
        assertEquals("强制测试模式", mode.title)
        assertEquals("网络请求监听", network.title)
        // With a non-debug package, registering gives exactly one report, (false, false).
        assertEquals(listOf(false to false), reports)

        toggle(mode)
        // In a non-debug package, turning the mode switch on stores RELEASE_MODEL_KEY as true and
        // reports debug as on.
        assertTrue(ConfigStore.getBoolean(DebugFlags.RELEASE_MODEL_KEY, false))
        assertEquals(true to false, reports.last())
        toggle(network)
        // The network switch starts on, so one toggle stores false.
        assertFalse(ConfigStore.getBoolean(DebugFlags.NETWORK_REQUEST_KEY, true))
    }

    @Test
    fun debugPackageSwitchTurnsDebugOff() {
        DebugSystemHelper.init(app, "test", true)
        // With a debug package, isModelEnabled(true) is true and isModelEnabled(false) is false.
        assertTrue(DebugFlags.isModelEnabled(true))
        assertFalse(DebugFlags.isModelEnabled(false))
        val (mode, network) = switches(true)
        // The mode switch's title depends on the package kind passed to init.
        assertEquals("强制正式模式", mode.title)
        assertEquals(listOf(true to false), reports)
        // The network switch's value starts as true.
        assertTrue(network.callback.value)
        toggle(mode)
        // In a debug package the same switch stores DEBUG_MODEL_KEY instead, which makes
        // isModelEnabled(true) false and reports debug as off.
        assertTrue(ConfigStore.getBoolean(DebugFlags.DEBUG_MODEL_KEY, false))
        assertFalse(DebugFlags.isModelEnabled(true))
        assertEquals(false to false, reports.last())
        toggle(mode)
        // A second toggle brings debug back on.
        assertEquals(true to false, reports.last())
    }

    @Test
    fun isDebugFollowsDebugModeWhenThePropertiesAreUnset() {
        DebugSystemHelper.init(app, "test", false)
        val control = DebugSystemManager.debugSystemControl
        assertFalse(control.isDebug)
        assertFalse(control.isAutoDebug)
        // The control fetched above reflects the second init without being fetched again.
        DebugSystemHelper.init(app, "test", true)
        assertTrue(control.isDebug)
        // The custom params take their package name from the application passed to init.
        assertEquals(app.packageName, DebugSystemHelper.getCustomParams().packageName)
    }
}
