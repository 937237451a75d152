/*
 * Adds pages to the debug console: a Fragment page, or widget pages and groups, either of default
 * width or a given one.
 */
package com.ralbetec.jalnoren.debug.base.control

import androidx.fragment.app.Fragment
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugWidgetGroup
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugWidgetPage

interface IDebugPageControl {
    fun createDebugFragmentPage(name: String, fragment: Fragment)

    fun createDebugWidgetGroup(name: String): IDebugWidgetGroup

    fun createDebugWidgetGroup(name: String, width: Int): IDebugWidgetGroup

    fun createDebugWidgetPage(name: String): IDebugWidgetPage
}
