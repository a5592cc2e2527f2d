/*
 * Holds the tracker key and the app and market identifiers that are passed to init.
 */
package com.welvedex.zytracker

class TrackerConfig (
    val trackerKey: String,
    val appId : String,
    val marketId : String
)
