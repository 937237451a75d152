/*
 * Robolectric tests of ConsoleLayout, the overlay that addDebugLayout appends to an activity's
 * content view. Each test taps the overlay's first child. Three taps within a time window start
 * ConsoleActivity, while a single tap only shows a hint toast. Taps on either side of the window
 * do not add up.
 */
package com.ralbetec.jalnoren.debug

import android.app.Activity
import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.debug.core.ui.activity.ConsoleActivity
import com.ralbetec.jalnoren.debug.core.ui.widget.ConsoleLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsoleLayoutTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var console: ConsoleLayout

    @Before
    fun overlay() {
        DebugSystemHelper.init(app, "test", false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DebugSystemManager.debugSystemControl.addDebugLayout(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // addDebugLayout adds the overlay as the last child of content and keeps the activity it
        // was added to.
        console = content.getChildAt(content.childCount - 1) as ConsoleLayout
        assertEquals(activity, console.activity)
    }

    /**
     * Each tap is a single ACTION_DOWN on the first child; no ACTION_UP is sent.
     */
    private fun tap(times: Int) = repeat(times) {
        val tab: View = console.getChildAt(0)
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    }

    @Test
    fun rapidTapsOpenTheConsoleAndOneTapShowsTheHint() {
        tap(1)
        assertEquals("连续点击3次打开调试界面", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity removes the intent it returns, so null here means nothing was
        // started yet.
        assertNull(shadowOf(app).nextStartedActivity)
        // Two more taps make three in all, which starts ConsoleActivity.
        tap(2)
        assertEquals(ConsoleActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun tapsAfterTheWindowStartItAgain() {
        tap(2)
        // Moving the stored time back by 2000 ms puts the first two taps outside the window.
        console.time -= 2000
        tap(2)
        assertNull(shadowOf(app).nextStartedActivity)
        // The count ends at 1 and nothing started, so the earlier taps did not carry over into the
        // new ones.
        assertEquals(1, console.count)
    }
}
