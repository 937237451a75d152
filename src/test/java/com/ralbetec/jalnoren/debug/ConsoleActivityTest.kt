/*
 * Robolectric tests of the debug console. DebugSystemHelper.init registers pages with the page
 * control, and ConsoleActivity lists them. Clicking a row opens a drawer, a PageActivity, or a log
 * or network screen, depending on the kind of page. The helpers find a page's row by the page's
 * index in the page control, and read a widget group as its title followed by its widget texts.
 * Registrations are static and build up across inits, so the tests first clear system widgets and
 * then read the most recent groups.
 */
package com.ralbetec.jalnoren.debug

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.base.widget.WidgetPair
import com.ralbetec.jalnoren.debug.base.widget.WidgetText
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.impl.DebugLogControl
import com.ralbetec.jalnoren.debug.core.impl.DebugPageControlImpl
import com.ralbetec.jalnoren.debug.core.impl.DebugSystemControlImpl
import com.ralbetec.jalnoren.debug.core.ui.activity.ConsoleActivity
import com.ralbetec.jalnoren.debug.core.ui.activity.GeneralLogActivity
import com.ralbetec.jalnoren.debug.core.ui.activity.NetworkActivity
import com.ralbetec.jalnoren.debug.core.ui.activity.PageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsoleActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    // Widgets that earlier tests' init added fill the top list and leave the page list no height.
    @Before
    fun clearSystemWidgets() = (DebugSystemManager.debugSystemControl as DebugSystemControlImpl).widgets.clear()

    /**
     * setup() takes the activity through create, start and resume, so its lists are laid out when
     * it is returned.
     */
    private fun openConsole(): ConsoleActivity = Robolectric.buildActivity(ConsoleActivity::class.java).setup().get()

    /**
     * indexOfFirst gives -1 when no page has the title. The row position is taken to be the page's
     * index in getPages().
     */
    private fun pageItem(console: ConsoleActivity, title: String) = console.findViewById<RecyclerView>(R.id.rv_pages)
        .itemAt((DebugSystemManager.debugPageControl as DebugPageControlImpl).getPages().indexOfFirst { it.title == title })

    private fun groupTexts(group: android.view.View): List<String> =
        listOf(group.findViewById<TextView>(R.id.tv_title).text.toString()) +
            group.findViewById<RecyclerView>(R.id.rv_widgets).texts()

    @Test
    fun consoleOpensEachKindOfPageAndTheLogAndNetworkScreens() {
        DebugSystemHelper.init(app, "test", false)
        val pageControl = DebugSystemManager.debugPageControl
        // A group created on the control itself, rather than inside a page, opens in the console's
        // right drawer.
        pageControl.createDebugWidgetGroup("开关组").addWidget(WidgetText("组内容"))
        pageControl.createDebugWidgetPage("测试页").createDebugWidgetGroup("分组").addWidget(WidgetPair("键", "值"))
        val fragment = Fragment()
        // A fragment page hosts exactly the fragment instance passed in.
        pageControl.createDebugFragmentPage("碎片页", fragment)
        // System control init runs again after the pages exist. With the widgets cleared
        // beforehand, the system list then holds two rows.
        DebugSystemManager.debugSystemControl.init(app, false)
        val console = openConsole()
        assertEquals(2, console.findViewById<RecyclerView>(R.id.rv_system).childCount)

        pageItem(console, "开关组").performClick()
        val drawer = console.findViewById<DrawerLayout>(R.id.drawer)
        // The drawer slides over time: one second of looper time, then computeScroll for the final
        // frame, then idle to run what that frame posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll() // the frame that ends the slide
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT))
        val drawerGroup = console.findViewById<LinearLayout>(R.id.layout_widgets).getChildAt(0)
        assertEquals(listOf("开关组", "组内容"), groupTexts(drawerGroup))
        // A group made without a width takes the layout's own
        val groupWidth = Math.round(200 * app.resources.displayMetrics.density)
        // The same 200 dp width applies in the drawer and, below, inside a page.
        assertEquals(groupWidth, drawerGroup.findViewById<View>(R.id.lay).width)

        pageItem(console, "测试页").performClick()
        // A widget page opens in PageActivity with its groups stacked in layout_groups. A pair
        // widget shows key and value joined by a full-width colon.
        val widgetPage = started(console, PageActivity::class.java)
        val pageGroup = widgetPage.findViewById<LinearLayout>(R.id.layout_groups).getChildAt(0)
        assertEquals(listOf("分组", "键：值"), groupTexts(pageGroup))
        assertEquals(groupWidth, pageGroup.findViewById<View>(R.id.lay).width)

        pageItem(console, "碎片页").performClick()
        val fragmentPage = started(console, PageActivity::class.java)
        // The fragment page puts the very fragment instance into fl_page.
        assertSame(fragment, fragmentPage.supportFragmentManager.findFragmentById(R.id.fl_page))

        val logs = console.findViewById<RecyclerView>(R.id.rv_logs)
        // The first row belongs to log type 102; its text is the type's title followed by unread
        // and total counts in brackets.
        val adLogs = (DebugSystemManager.debugLogControl as DebugLogControl).logsByType[102]!!
        assertEquals("广告日志（${adLogs.unreadNum}/${adLogs.allNum}）", logs.texts()[0])
        // Clicking that row opens GeneralLogActivity with the type's title as the activity title.
        logs.itemAt(0).performClick()
        assertEquals("广告日志", started(console, GeneralLogActivity::class.java).title)

        // The network button starts NetworkActivity.
        console.findViewById<TextView>(R.id.btn_network).performClick()
        started(console, NetworkActivity::class.java)
    }

    /**
     * The h1200dp qualifier gives a taller screen, so more list rows are laid out at once.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    fun appInfoPageShowsTheRunningApp() {
        // The package info is edited in the package manager shadow before init, so the info page
        // reads one requested permission and a channel meta-data entry.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.requestedPermissions = arrayOf("android.permission.INTERNET")
        info.applicationInfo!!.metaData = Bundle().apply { putString("UMENG_CHANNEL", "store") }
        // The channel passed here, store, is what the basic group shows.
        DebugSystemHelper.init(app, "store", false)
        val console = openConsole()
        pageItem(console, "应用信息").performClick()
        val page = started(console, PageActivity::class.java)
        val groups = page.findViewById<LinearLayout>(R.id.layout_groups)
        // Each init adds the page's three groups again; the last three are this run's.
        val (basic, config, metaData) = (groups.childCount - 3 until groups.childCount).map { groupTexts(groups.getChildAt(it)) }
        // basic starts with its title and a sub-heading, then name, channel and version. In this
        // test app, the name shows as the package name.
        assertEquals(listOf("基础信息", "应用信息", "应用名称：" + app.packageName, "应用渠道：store", "版本号：1.0.0"), basic.take(5))
        assertTrue(basic.contains("手机型号：" + android.os.Build.MANUFACTURER))
        // Maximum memory is shown as a whole number of megabytes.
        assertTrue(basic.any { it.matches(Regex("最大可用内存：\\d+M")) })
        // config lists requested permissions under one heading and the app's activities under the
        // next.
        assertEquals(listOf("应用配置信息", "权限信息", "android.permission.INTERNET", "activity信息"), config.take(4))
        assertTrue(config.contains(ConsoleActivity::class.java.name))
        // The meta-data group holds only the entry set above, shown as key and value with a
        // full-width colon.
        assertEquals(listOf("MetaData", "UMENG_CHANNEL：store"), metaData)
    }
}
