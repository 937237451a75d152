/*
 * Keeps a registry of debug pages keyed by name, holding fragment pages and widget-group pages,
 * and hands out builders that write into it. Widget page builders register their page through
 * pageMap when constructed, and getPages returns a snapshot in insertion order.
 */
package com.ralbetec.jalnoren.debug.core.impl

import androidx.fragment.app.Fragment
import com.ralbetec.jalnoren.debug.base.control.IDebugPageControl
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugWidgetGroup
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugWidgetPage
import com.ralbetec.jalnoren.debug.core.common.DebugWidget
import com.ralbetec.jalnoren.debug.core.item.FragmentItem

internal class DebugPageControlImpl: IDebugPageControl {
    /**
     * DebugWidgetPageImpl writes into this map directly, and a later page stored under the same
     * key replaces the earlier one.
     */
    internal val pageMap = mutableMapOf<String, DebugWidget>()

    fun getPages(): List<DebugWidget> {
        // A copy, so callers can't change the registry through the returned list.
        return ArrayList(pageMap.values)
    }

    private fun newWidgetGroup(title: String, width: Int = 0): IDebugWidgetGroup {
        return DebugWidgetGroup(this,title,width)
    }

    fun getPage(name: String): DebugWidget? {
        return pageMap[name]
    }

    fun reset() {
        AppInfoPage.show()
    }

    private fun createWidgetPage(name: String): IDebugWidgetPage {
        return DebugWidgetPageImpl(this, name)
    }


    override fun createDebugFragmentPage(name: String, fragment: Fragment) {
        pageMap[name] = FragmentItem(name,fragment);
    }

    override fun createDebugWidgetGroup(name: String): IDebugWidgetGroup {
        return newWidgetGroup(name)
    }

    override fun createDebugWidgetGroup(name: String, width: Int): IDebugWidgetGroup {
        return newWidgetGroup(name, width)
    }

    override fun createDebugWidgetPage(name: String): IDebugWidgetPage {
        return createWidgetPage(name)
    }

}
