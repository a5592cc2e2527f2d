/*
 * Forwards event calls from app code to a single installed ITracker and drops every call while
 * AppConfig.IS_PRIVACY_AGREED is false. Until init has stored an implementation, the null-check
 * turns each push into a no-op. The only shared state is that companion-level reference.
 */
package com.zenmetix.prescription.utils.tracker

import com.zenmetix.prescription.config.AppConfig

import kotlin.jvm.JvmStatic

/**
 * 埋点控制器，仅在用户同意隐私协议后上报
 */
class TrackerController {

    companion object {
        /**
         * Each init call replaces the previous target, so only the most recently installed tracker
         * receives events.
         */
        private var sTrackerImpl: ITracker? = null

        fun init(trackerImpl: ITracker) {
            sTrackerImpl = trackerImpl
        }

        @JvmStatic
        fun pushCustomEvent(eventId: String, params: Map<String, String>) {
            if (!AppConfig.IS_PRIVACY_AGREED) return
            sTrackerImpl?.pushCustomEvent(eventId, params)
        }

        @JvmStatic
        fun pushEvent(eventId: String) {
            if (!AppConfig.IS_PRIVACY_AGREED) return
            sTrackerImpl?.pushEvent(eventId)
        }

        @JvmStatic
        fun pushPVEvent(eventId: String) {
            if (!AppConfig.IS_PRIVACY_AGREED) return
            sTrackerImpl?.pushPVEvent(eventId)
        }

        @JvmStatic
        fun pushCustomEvent(eventId: String, key: String, value: String) {
            if (!AppConfig.IS_PRIVACY_AGREED) return
            // Wraps the single pair as a one-entry map; for example, key "login" with value "ok"
            // becomes {login=ok}.
            sTrackerImpl?.pushCustomEvent(eventId, mapOf(key to value))
        }

        @JvmStatic
        fun pushEvent(eventId: String, isImmediatelyUpload: Boolean) {
            if (!AppConfig.IS_PRIVACY_AGREED) return
            sTrackerImpl?.pushEvent(eventId, isImmediatelyUpload)
        }

    }

}
