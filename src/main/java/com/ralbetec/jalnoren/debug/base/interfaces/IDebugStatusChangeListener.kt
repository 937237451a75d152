/*
 * Receives the debug and auto-debug flags together in one call.
 */
package com.ralbetec.jalnoren.debug.base.interfaces

interface IDebugStatusChangeListener {
    fun debugStatusChange(isDebug: Boolean, isAutoDebug: Boolean)
}
