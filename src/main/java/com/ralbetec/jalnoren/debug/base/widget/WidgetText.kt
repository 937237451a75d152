/*
 * A row showing one fixed text in normal weight.
 */
package com.ralbetec.jalnoren.debug.base.widget

import android.content.Context
import android.view.View

class WidgetText(val text: String) : BaseWidget() {
    override fun createView(context: Context): View = textView(context, text)
}
