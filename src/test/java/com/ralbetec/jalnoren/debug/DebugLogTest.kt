/*
 * Checks the debug log store and its screens under Robolectric. The first test logs through each
 * add method of the shared control that DebugSystemHelper.init installs in DebugSystemManager. It
 * then opens type 101's list, taps the newest row to open the detail screen, and copies the entry
 * to the clipboard. The second test uses its own DebugLogControl to show that counts gathered
 * under a type id that has no name yet are kept when the type is later named.
 */
package com.ralbetec.jalnoren.debug

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.impl.DebugLogControl
import com.ralbetec.jalnoren.debug.core.model.LogModelBean
import com.ralbetec.jalnoren.debug.core.ui.activity.ContentActivity
import com.ralbetec.jalnoren.debug.core.ui.activity.GeneralLogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugLogTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun logsAreCountedListedShownAndCopied() {
        DebugSystemHelper.init(app, "test", false)
        val control = DebugSystemManager.debugLogControl
        val byType = (control as DebugLogControl).logsByType
        // Counts are read before logging because the control is global and may already hold
        // earlier entries. Comparing deltas keeps the check independent of them: after the five
        // calls, each of types 101..105 must be exactly one higher.
        val before = (101..105).map { byType[it]!!.allNum }
        control.addAppLog("启动完成", "App", "onCreate")
        control.addAdLog("广告展示")
        control.addStatisticalLog("事件上报")
        control.addGameLog("关卡开始")
        control.addExceptionLog(IllegalStateException("坏状态"))
        assertEquals(before.map { it + 1 }, (101..105).map { byType[it]!!.allNum })

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // toActivity only asks the host to start the screen; started() then builds the activity
        // from the host's next started intent.
        GeneralLogActivity.toActivity(host, 101)
        val logScreen = started(host, GeneralLogActivity::class.java)
        // Opening a type's list resets that type's unread count to 0.
        assertEquals(0, byType[101]!!.unreadNum)
        // The RecyclerView must stay the root view of the screen's layout, or this cast fails.
        val rv = logScreen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // The last adapter position is expected to hold the app log added above, so new entries of
        // a type are listed at the end.
        val last = rv.itemAt(rv.adapter!!.itemCount - 1) as TextView
        assertTrue(last.text.endsWith("  启动完成"))

        last.performClick()
        val content = started(logScreen, ContentActivity::class.java)
        val data = content.getData()!!
        // The first element of the detail data is not checked. The rest are the message and the
        // two further arguments of addAppLog, in call order.
        assertEquals(listOf("启动完成", "App", "onCreate"), data.drop(1))
        // The detail text is the same list joined with blank lines.
        assertEquals(data.joinToString("\n\n"), content.findViewById<TextView>(R.id.tv_content).text.toString())
        content.findViewById<TextView>(R.id.btn_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the Gson JSON array of that list on the clipboard.
        assertEquals(Gson().toJson(data), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aTypeLoggedBeforeItIsRegisteredKeepsItsCountsWhenNamed() {
        // A fresh control, not the shared one, so every count starts at zero.
        val control = DebugLogControl()
        control.addGeneralLog(200, "早到的日志")
        control.addGeneralLog(200, "第二条")
        // Logging under id 200 before addLogModel creates a bean with the name "未分组", and each log
        // raises both counts, here to 2.
        assertEquals(LogModelBean(200, "未分组", 2, 2), control.logsByType[200])
        control.addLogModel(200, "自定义日志")
        // Registering the type afterwards replaces only the name; both counts stay at 2.
        assertEquals(LogModelBean(200, "自定义日志", 2, 2), control.logsByType[200])
        control.addExceptionLog(IllegalStateException("坏状态"))
        // An exception log is tagged with the single tag "error".
        assertEquals(listOf("error"), control.logs.last().tags!!.toList())
    }
}
