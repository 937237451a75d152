package com.ralbetec.jalnoren.debug.base.widget

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

/**
 * One row of a widget group; WidgetAdapter shows the view it makes.
 */
abstract class BaseWidget {
    abstract fun createView(context: Context): View

    protected fun textView(context: Context, text: CharSequence?, bold: Boolean = false): TextView {
        val view = TextView(context)
        view.text = text
        view.setPadding(16, 8, 16, 8)
        if (bold) view.setTypeface(null, Typeface.BOLD)
        return view
    }
}
