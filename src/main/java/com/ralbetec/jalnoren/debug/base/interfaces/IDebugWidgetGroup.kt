/*
 * addWidget returns the group type, so additions can chain.
 */
package com.ralbetec.jalnoren.debug.base.interfaces

import com.ralbetec.jalnoren.debug.base.widget.BaseWidget

interface IDebugWidgetGroup {
    fun addWidget(widget: BaseWidget): IDebugWidgetGroup
}
