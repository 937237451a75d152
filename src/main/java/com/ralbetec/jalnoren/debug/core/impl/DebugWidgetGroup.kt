/*
 * Wraps a titled `WidgetGroup` stored in the owner's page map. If the owner already has a
 * `WidgetGroup` under that title, it reuses that group, so repeated calls append to it.
 */
package com.ralbetec.jalnoren.debug.core.impl

import com.ralbetec.jalnoren.debug.base.interfaces.IDebugWidgetGroup
import com.ralbetec.jalnoren.debug.base.widget.BaseWidget
import com.ralbetec.jalnoren.debug.core.item.WidgetGroup

class DebugWidgetGroup internal constructor(
    private val owner: DebugPageControlImpl,
    private val title: String,
    private val width: Int
) : IDebugWidgetGroup {

    var widgetGroup: WidgetGroup = WidgetGroup(title)

    /**
     * The field's initial group is always replaced here. Any page of another kind under this title
     * is overwritten in `pageMap`.
     */
    init {
        val existing = owner.getPage(title)
        if (existing is WidgetGroup) {
            this.widgetGroup = existing
        } else {
            this.widgetGroup = WidgetGroup(title)
            // The width is set only for a newly made group; a reused group keeps its old value.
            this.widgetGroup.width = width
        }

        val pageMap = owner.pageMap
        val key = this.widgetGroup.title
        pageMap[key] = this.widgetGroup
    }

    override fun addWidget(widget: BaseWidget): IDebugWidgetGroup {
        this.widgetGroup.addWidget(widget)
        // Returning this lets callers chain `addWidget` calls.
        return this
    }
}
