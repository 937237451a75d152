/*
 * BaseItemAdapter passes the clicked item, which may be null, and its adapter position.
 */
package com.ralbetec.jalnoren.debug.core.adapter

interface ItemClickListener {
    fun onItemClick(item: Any?, pos: Int)
}
