/*
 * Declares the event operations that TrackerController forwards to and
 * TrackerInitiator.TrackerWrapper implements: plain, custom-parameter, page-view and upload-now
 * events.
 */
package com.zenmetix.prescription.utils.tracker

/**
 * 埋点接口
 */
interface ITracker {

    fun pushEvent(eventId: String)

    /**
     * json格式
     */
    fun pushCustomEvent(eventId: String, params: Map<String, String>)

    fun pushPVEvent(eventId: String)

    fun pushEvent(eventId: String, isImmediatelyUpload: Boolean)


}
