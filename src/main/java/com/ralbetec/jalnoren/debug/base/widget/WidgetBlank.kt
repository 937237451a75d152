/*
 * A row holding an empty text view, padded like the other rows.
 */
package com.ralbetec.jalnoren.debug.base.widget

import android.content.Context
import android.view.View

class WidgetBlank : BaseWidget() {
    override fun createView(context: Context): View = textView(context, null)
}
