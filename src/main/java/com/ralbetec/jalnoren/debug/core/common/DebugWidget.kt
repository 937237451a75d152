package com.ralbetec.jalnoren.debug.core.common

/**
 * A page of the debug console, listed by its title.
 */
open class DebugWidget(var title: String)
