/*
 * A function entry made of an id and a display name.
 */
package com.ralbetec.jalnoren.debug.core.model

data class FunModelBean (var id: String, var name: String)
