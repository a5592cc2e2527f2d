/*
 * Wraps a typed result with an ok flag and an Error.
 */
package com.peldebex.mobile.ocr.ui.entity

data class BaseEntity<T>(val error: Error, val ok: Boolean, val result: T)
