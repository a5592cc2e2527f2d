/*
 * Wraps a single nullable Long user id in a data class.
 */
package com.welvedex.analytics

data class TrackerUid (
    val userId: Long?
)
