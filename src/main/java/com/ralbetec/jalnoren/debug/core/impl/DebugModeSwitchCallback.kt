/*
 * Backs a switch whose state lives in ConfigStore under DebugFlags.DEBUG_MODEL_KEY, read as false
 * when unset. DebugSystemControlImpl creates it for debug packages, and each toggle is stored and
 * then reported to the control's listener, if one is set.
 */
package com.ralbetec.jalnoren.debug.core.impl

import com.ralbetec.jalnoren.debug.base.interfaces.SwitchCallback
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.debug.core.config.ConfigStore

internal class DebugModeSwitchCallback(
    private val control: DebugSystemControlImpl,
    private val debugPackage: Boolean
) : SwitchCallback {
    override val value: Boolean
        get() = ConfigStore.getBoolean(DebugFlags.DEBUG_MODEL_KEY, false)

    override fun changeSwitch(value: Boolean) {
        ConfigStore.putBoolean(DebugFlags.DEBUG_MODEL_KEY, value)
        if (control.listener != null) {
            control.listener!!.debugStatusChange(
                DebugFlags.isModelEnabled(debugPackage),
                DebugSystemHelper.getCustomParams().isAutoDebugMode
            )
        }
    }
}
