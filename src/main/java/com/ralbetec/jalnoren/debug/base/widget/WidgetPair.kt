/*
 * One row with key and value joined by a full-width colon; a null value prints as "null".
 */
package com.ralbetec.jalnoren.debug.base.widget

import android.content.Context
import android.view.View

class WidgetPair(val key: String, val value: String?) : BaseWidget() {
    override fun createView(context: Context): View = textView(context, "$key：$value")
}
