/*
 * Plugin contract made of a requestData trigger and a getData getter that returns a non-null
 * String.
 */
package com.jalnoren.plugins.interfaces

interface ICustomShutdown {
    fun getData(): String
    fun requestData()
}
