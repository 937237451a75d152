/*
 * Creates one instance of each control on first use and exposes them through their interfaces.
 * DebugSystemHelper casts two of them back to DebugLogControl and DebugPageControlImpl, so those
 * fields must keep these concrete types.
 */
package com.ralbetec.jalnoren.debug.base

import com.ralbetec.jalnoren.debug.base.control.IDebugLogControl
import com.ralbetec.jalnoren.debug.base.control.IDebugPageControl
import com.ralbetec.jalnoren.debug.base.control.IDebugSystemControl
import com.ralbetec.jalnoren.debug.core.impl.DebugLogControl
import com.ralbetec.jalnoren.debug.core.impl.DebugPageControlImpl
import com.ralbetec.jalnoren.debug.core.impl.DebugSystemControlImpl

/**
 * Holds the debug system's controls; DebugSystemHelper.init sets them up.
 */
object DebugSystemManager {
    val debugSystemControl: IDebugSystemControl = DebugSystemControlImpl()
    val debugPageControl: IDebugPageControl = DebugPageControlImpl()
    val debugLogControl: IDebugLogControl = DebugLogControl()
}
