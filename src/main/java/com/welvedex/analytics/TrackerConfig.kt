/*
 * Data class holding four nullable tracker settings, nested inside TrackerInit's config.
 */
package com.welvedex.analytics

data class TrackerConfig(
    val trackerKey: String?,
    val projectId: Int?,
    val appId: String?,
    val marketId: String?
)
