/*
 * Supplies a switch's current state and takes each change made to it.
 */
package com.ralbetec.jalnoren.debug.base.interfaces

interface SwitchCallback {
    val value: Boolean

    fun changeSwitch(value: Boolean)
}
