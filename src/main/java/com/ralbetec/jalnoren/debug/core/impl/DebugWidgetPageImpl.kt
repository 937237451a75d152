/*
 * Builds one widget page in DebugPageControlImpl's registry. The constructor reuses or creates the
 * page, each createDebugWidgetGroup call appends a group and makes it current, and addWidget puts
 * widgets into the current group.
 */
package com.ralbetec.jalnoren.debug.core.impl

import com.ralbetec.jalnoren.debug.base.interfaces.IDebugWidgetPage
import com.ralbetec.jalnoren.debug.base.widget.BaseWidget
import com.ralbetec.jalnoren.debug.core.item.WidgetGroup
import com.ralbetec.jalnoren.debug.core.item.WidgetGroupList

internal class DebugWidgetPageImpl(
    private val owner: DebugPageControlImpl,
    name: String
) : IDebugWidgetPage {
    var page: WidgetGroupList
    var widgetGroup: WidgetGroup? = null

    init {
        val item = owner.getPage(name)
        // Reuses an existing widget page of this name, so several builders can add groups to one
        // page; otherwise a new empty page is made.
        page = if (item is WidgetGroupList) {
            item
        } else {
            WidgetGroupList(name)
        }
        owner.pageMap[page.title] = page
    }

    override fun addWidget(widget: BaseWidget): IDebugWidgetPage {
        // Widgets added before any group exists are dropped.
        if (widgetGroup != null) widgetGroup!!.addWidget(widget)
        return this
    }

    override fun createDebugWidgetGroup(name: String): IDebugWidgetPage {
        return createDebugWidgetGroup(name, 0)
    }

    override fun createDebugWidgetGroup(name: String, width: Int): IDebugWidgetPage {
        val group = WidgetGroup(name)
        group.width = width
        page.addGroup(group)
        widgetGroup = group
        return this
    }
}
