/*
 * A row showing its title in bold, through BaseWidget's textView.
 */
package com.ralbetec.jalnoren.debug.base.widget

import android.content.Context
import android.view.View

class WidgetTitle(val title: String) : BaseWidget() {
    override fun createView(context: Context): View = textView(context, title, true)
}
