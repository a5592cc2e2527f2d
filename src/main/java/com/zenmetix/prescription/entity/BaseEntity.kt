/*
 * Wraps a result of type T together with an ok flag and an error.
 */
package com.zenmetix.prescription.entity

data class BaseEntity<out T> constructor(
    val error: Error,
    val ok: Boolean,
    val result: T
)
