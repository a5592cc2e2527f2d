/*
 * Holds nullable debug and online flags and an optional TrackerConfig.
 */
package com.welvedex.analytics

data class TrackerInit(
    val isDebug: Boolean?,
    val isOnline: Boolean?,
    val config: TrackerConfig?,
)
