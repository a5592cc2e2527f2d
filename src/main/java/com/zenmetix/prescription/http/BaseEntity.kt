/*
 * Generic response envelope holding an ok flag, error details and a typed result.
 */
package com.zenmetix.prescription.http

data class BaseEntity<T>(
    val error: Error,
    val ok: Boolean,
    val result: T
)
