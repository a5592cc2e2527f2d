/*
 * Wraps a response in a success flag, an Error and a typed result.
 */
package com.peldebex.mobile.upgrade.bean

data class BaseBean<T>(
    val ok: Boolean,
    val error: Error,
    val result: T
)
