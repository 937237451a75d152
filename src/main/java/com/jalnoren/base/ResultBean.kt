/*
 * Generic result with a code, optional info and optional payload.
 */
package com.jalnoren.base

data class ResultBean<T>(
    val code: String,
    val info: String?,
    val data: T?,
)
