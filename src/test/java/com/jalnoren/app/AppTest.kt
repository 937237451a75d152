/*
 * Checks four things: how App.curAct follows the foreground activity, the order of BaseActivity's
 * set-up hooks, the design-unit sizes from getPhoneConf, and UIUtil posting work to the main
 * thread. StepActivity appends each hook's name to steps, so the order onCreate calls them can be
 * compared. Work posted to the main looper runs only when the test idles Robolectric's looper, and
 * the thread checks hinge on that.
 */
package com.jalnoren.app

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.jalnoren.base.BaseActivity
import com.jalnoren.utils.UIUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppTest {

    /**
     * setup() creates, starts and resumes it. steps then holds the order in which BaseActivity
     * called the three hooks.
     */
    class StepActivity : BaseActivity() {
        val steps = mutableListOf<String>()
        override fun setScreenRotation() { steps.add("rotation") }
        override fun initContentView(): View { steps.add("content"); return FrameLayout(this) }
        override fun initView() { steps.add("view") }
    }

    @Test
    fun curActFollowsTheForegroundActivity() {
        // With no activity up, curAct is the App itself, and it returns to the App once the
        // activity is destroyed.
        assertSame(App.get(), App.get().curAct)
        val controller = Robolectric.buildActivity(StepActivity::class.java).setup()
        assertSame(controller.get(), App.get().curAct)
        assertEquals(listOf("rotation", "content", "view"), controller.get().steps)
        controller.pause().stop().destroy()
        assertSame(App.get(), App.get().curAct)
    }

    @Test
    @Config(qualifiers = "w1170dp-h540dp-land-xhdpi")
    fun phoneConfGivesTheScreenInDesignUnits() {
        // The qualifiers give a 1170 by 540 dp landscape screen, so it is not vertical.
        assertFalse(App.get().isScreenVertical)
        // Both orientations must give the same three values, so getPhoneConf does not swap width
        // and height with rotation.
        for (orientation in listOf("land", "port")) {
            RuntimeEnvironment.setQualifiers("+$orientation")
            val conf = App.getPhoneConf()
            assertEquals(orientation, 1080, conf.widthUnit)
            assertEquals(orientation, 2340, conf.heightUnit)
            assertEquals(orientation, 210, conf.marginLRUnit)
        }
    }

    @Test
    fun tasksRunOnTheMainThread() {
        val threads = mutableListOf<Thread>()
        val worker = Thread { UIUtil.postTaskSafely { threads.add(Thread.currentThread()) } }
        worker.start()
        worker.join()
        // The task was posted from the worker, so it is still queued on the main looper when the
        // worker ends.
        assertEquals(0, threads.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, threads.single())

        UIUtil.postTaskDelay({ threads.add(Thread.currentThread()) }, 1500)
        // 1499 ms of looper time leaves the 1500 ms task pending; the next 1 ms reaches its due
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499))
        assertEquals(1, threads.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(2, threads.size)
    }
}
