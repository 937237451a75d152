/*
 * One callback carrying the new index as an int.
 */
package com.ralbetec.jalnoren.debug.core.adapter

interface IndexChangeListener {
    fun onIndexChanged(index: Int)
}
