/*
 * Passes the tapped HttpGroup to the NetworkActivity to show its details. Any other item type
 * throws.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity

import com.ralbetec.jalnoren.debug.core.adapter.ItemClickListener
import com.ralbetec.jalnoren.debug.core.model.HttpGroup

internal class NetworkListener(private val activity: NetworkActivity) : ItemClickListener {
    override fun onItemClick(item: Any?, pos: Int) {
        activity.showHttpInfo(item as HttpGroup)
    }

}
