/*
 * Wraps a result as a string code, an optional message and a nullable payload.
 */
package com.jalnoren.bean

data class PostResultBean<T>(
    val code:String,
    val msg: String?,
    val data: T?
)
