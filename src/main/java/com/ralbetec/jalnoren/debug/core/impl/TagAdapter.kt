/*
 * Binds each tag string into the tv_tag TextView of the item layout through
 * DebugUtils.highlightKeyword, so a tag that matches the current keyword has the matching part
 * shown in red.
 */
package com.ralbetec.jalnoren.debug.core.impl

import android.widget.TextView
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.adapter.BaseItemAdapter
import com.ralbetec.jalnoren.debug.core.adapter.BaseViewHolder

/**
 * Description：标签适配器
 */
internal class TagAdapter(private val tags: List<String>, layoutResId: Int, data: List<String?>?) :
    BaseItemAdapter<String>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        DebugUtils.highlightKeyword(holder.getView(R.id.tv_tag) as TextView, item)
    }
}
