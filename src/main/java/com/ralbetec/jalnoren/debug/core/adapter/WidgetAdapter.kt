package com.ralbetec.jalnoren.debug.core.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.debug.base.widget.BaseWidget

/**
 * Shows each widget's own view; every position is its own view type, so a view is only reused
 * for the widget that made it.
 */
class WidgetAdapter(private val context: Context, private val widgets: MutableList<BaseWidget>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    override fun getItemCount(): Int = widgets.size

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(widgets[viewType].createView(context))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    }
}
