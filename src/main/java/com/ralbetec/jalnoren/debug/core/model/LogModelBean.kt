/*
 * Names one log type and holds its total and unread entry counts.
 */
package com.ralbetec.jalnoren.debug.core.model

data class LogModelBean(var type: Int, var name: String, var allNum: Int, var unreadNum: Int)
