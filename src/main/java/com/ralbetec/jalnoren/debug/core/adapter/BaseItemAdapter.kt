package com.ralbetec.jalnoren.debug.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows each item of data in the layout layoutResId; the data list is kept, not copied, so later
 * changes to it show after a notify.
 */
abstract class BaseItemAdapter<T>(private val layoutResId: Int, private var data: List<T?>?) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private var listener: ItemClickListener? = null

    protected abstract fun convert(holder: BaseViewHolder, item: T?)

    fun setData(data: List<T?>?) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setItemDataClickListner(listener: ItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data!![position]
        convert(holder, item)
        holder.itemView.setOnClickListener { listener?.onItemClick(item, holder.adapterPosition) }
    }
}
