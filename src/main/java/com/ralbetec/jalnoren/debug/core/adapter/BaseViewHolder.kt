/*
 * Looks up a child of the item view by id on each call, without caching.
 */
package com.ralbetec.jalnoren.debug.core.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun getView(id: Int): View = itemView.findViewById(id)
}
