/*
 * Holds an ordered list of WidgetGroup sections under one title.
 */
package com.ralbetec.jalnoren.debug.core.item

import com.ralbetec.jalnoren.debug.core.common.DebugWidget

//保存多组WidgetGroup
class WidgetGroupList(title: String) : DebugWidget(title) {
    var groups: MutableList<WidgetGroup> = ArrayList()
    /**
     * Returns the new, already registered group so the caller can add widgets to it.
     */
    fun createGroup(name: String): WidgetGroup {
        val group = WidgetGroup(name)
        addGroup(group)
        return group
    }

    /**
     * Returns this so several addGroup calls can be chained.
     */
    fun addGroup(widgetGroup: WidgetGroup): WidgetGroupList {
        groups.add(widgetGroup)
        return this
    }
}
