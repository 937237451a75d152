/*
 * Holds an ordered list of widgets under a title and builds the view that shows them. createView
 * inflates the group layout, sets the title, and may fix the width. It then lists the widgets
 * through a WidgetAdapter.
 */
package com.ralbetec.jalnoren.debug.core.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ralbetec.jalnoren.debug.base.widget.BaseWidget
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.adapter.WidgetAdapter
import com.ralbetec.jalnoren.debug.core.common.DebugWidget

//保存一组Widget
class WidgetGroup(title: String) : DebugWidget(title) {
    //分组宽度
    //0：自适应
    var width = 0
    var widgets: MutableList<BaseWidget> = ArrayList()

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 100 dp at density
     * 2.75 gives 275.5, which becomes 275.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.debugsystem_item_widget_group, null, false)
        // With width 0 the layout keeps the width set in its XML, so the group sizes itself to its
        // content.
        if (width != 0) {
            val lay = view.findViewById<LinearLayout>(R.id.lay)
            val params = lay.layoutParams
            // The params object is changed in place, so the new width applies when the view is
            // next laid out.
            params.width = dpToPx(view.context, width)
        }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val rvWidgets = view.findViewById<RecyclerView>(R.id.rv_widgets)
        // A staggered grid with a single vertical span lays the widgets out as a plain vertical
        // list.
        rvWidgets.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        rvWidgets.adapter = WidgetAdapter(context, widgets)
        return view
    }

    fun addWidget(widget: BaseWidget) {
        widgets.add(widget)
    }
}
