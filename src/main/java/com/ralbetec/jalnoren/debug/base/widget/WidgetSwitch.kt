/*
 * Builds a vertical layout with the Switch on top and the description text below it.
 */
package com.ralbetec.jalnoren.debug.base.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import com.ralbetec.jalnoren.debug.base.interfaces.SwitchCallback

/**
 * A switch showing the callback's value; each toggle is handed to the callback.
 */
class WidgetSwitch(val title: String, val desc: String, val callback: SwitchCallback) : BaseWidget() {
    override fun createView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val switch = Switch(context)
        switch.text = title
        // The state is set before the listener is attached, so this initial value is not reported
        // back to the callback.
        switch.isChecked = callback.value
        switch.setOnCheckedChangeListener { _, isChecked -> callback.changeSwitch(isChecked) }
        layout.addView(switch)
        layout.addView(textView(context, desc))
        return layout
    }
}
