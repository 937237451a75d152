/*
 * All three calls return the page type, so widgets and groups can be added in one chain.
 */
package com.ralbetec.jalnoren.debug.base.interfaces

import com.ralbetec.jalnoren.debug.base.widget.BaseWidget

interface IDebugWidgetPage {
    fun addWidget(widget: BaseWidget): IDebugWidgetPage

    fun createDebugWidgetGroup(name: String): IDebugWidgetPage

    fun createDebugWidgetGroup(name: String, width: Int): IDebugWidgetPage
}
