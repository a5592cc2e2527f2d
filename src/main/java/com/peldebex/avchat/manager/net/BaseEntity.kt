/*
 * Response envelope: an ok flag, an optional error, and a typed result payload.
 */
package com.peldebex.avchat.manager.net

data class BaseEntity<out T>(
    val error: Error?,
    val ok: Boolean,
    val result: T
)
