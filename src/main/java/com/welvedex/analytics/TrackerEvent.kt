/*
 * Data class carrying one tracked event, where every property is nullable; only the last three are
 * var, so they can be reassigned after the event is built.
 */
package com.welvedex.analytics

data class TrackerEvent(
    val uuid: String?,
    val trackId: String?,
    val actionType: String?,
    val eventName: String?,
    val pageId: String?,
    val startTime: Long?,
    val custom: String?,
    val referrerId: String?,
    val url: String?,
    val netType: String?,
    val referrerUrl: String?,
    val score: Int?,
    val durationTime: Long?,
    val sourceEventId: String?,
    var immediatelyUpload: Boolean?,
    var isLog: Boolean?,
    var masterId: String?,
)
