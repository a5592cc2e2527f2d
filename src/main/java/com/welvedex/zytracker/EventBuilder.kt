/*
 * Builds TrackerInfo and LogInfo records through their builders. buildTrackerInfo fills referrer,
 * page and source-event fields from state held in the companion object, then updates that state,
 * so the order of calls decides what each record gets. The other builders copy their arguments as
 * given. The state is shared by every caller in the process.
 */
package com.welvedex.zytracker

import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.bean.TrackerInfo

class EventBuilder {
    companion object {
        /**
         * Most recent record from buildTrackerInfo with a non-empty trackId; drives referrer and
         * source-event linking.
         */
        var lastInfo: TrackerInfo? = null;
        /**
         * Last PAGE record; supplies defaults for fields the caller left empty.
         */
        var currentPageInfo: TrackerInfo? = null;
        var lastEventInfo: TrackerInfo? = null;

        /**
         * Copies every argument as given, with no defaults and no change to the shared state.
         */
        fun buildH5TrackerInfo(
            trackId: String,
            userId: String,
            custom: String,
            eventName: String,
            pageId: String,
            actionType: String,
            startTime: Long,
            durationTime: Long,
            sessionId: String,
            masterId: String,
            channel: String,
            referrerId: String,
            sourceEventId: String
        ): TrackerInfo = TrackerInfo.Builder()
            .setTrackId(trackId)
            .setUid(userId)
            .setCustom(custom)
            .setEventName(eventName)
            .setReferrerId(referrerId)
            .setPageId(pageId)
            .setActionType(actionType)
            .setStartTime(startTime)
            .setDurationTime(durationTime)
            .setSessionId(sessionId)
            .setMasterId(masterId)
            .setSourceEventId(sourceEventId)
            .setChannel(channel)
            .build()

        /**
         * Log records carry no page, referrer, channel or source-event fields, and building one
         * leaves the shared state untouched.
         */
        fun buildLogInfo(
            trackId: String,
            userId: String,
            custom: String,
            eventName: String,
            actionType: String,
            startTime: Long,
            durationTime: Long,
            sessionId: String,
            masterId: String
        ): LogInfo = LogInfo.Builder()
            .setTrackId(trackId)
            .setUid(userId)
            .setCustom(custom)
            .setEventName(eventName)
            .setActionType(actionType)
            .setStartTime(startTime)
            .setDurationTime(durationTime)
            .setSessionId(sessionId)
            .setMasterId(masterId)
            .build()

        fun buildTrackerInfo(
            trackId: String,
            userId: String,
            custom: String,
            eventName: String,
            pageId: String,
            actionType: String,
            startTime: Long,
            durationTime: Long,
            sessionId: String,
            masterId: String,
            channel: String,
            referrerId: String,
            sourceEventId: String
        ): TrackerInfo {
            var referrerIdTmp = referrerId;
            var pageIdTmp = pageId;
            var extMsgTmp = sourceEventId;
            // After any earlier record, a PAGE takes that record's pageId as its referrer. The
            // caller's sourceEventId becomes the earlier trackId when a PAGE follows an EVENT, and
            // an empty string otherwise. Example: after EVENT e1 on page p0, PAGE p1 gets referrer
            // p0 and source e1.
            if (lastInfo != null) {
                if ("PAGE" == actionType) {
                    referrerIdTmp = lastInfo?.pageId!!
                }
                if ("PAGE" == actionType && "EVENT" == lastInfo?.actionType) {
                    extMsgTmp = lastInfo?.trackId!!
                } else {
                    extMsgTmp = ""
                }
            }
            // An empty pageId takes the current page's trackId, not its pageId; referrer and
            // source fall back only if still empty after the step above.
            if (currentPageInfo != null) { // 缺省的字段取当前页面的信息
                if (pageId.isEmpty()) {
                    pageIdTmp = currentPageInfo?.trackId!!
                }
                if (referrerIdTmp.isEmpty()) {
                    referrerIdTmp = currentPageInfo?.referrerId!!
                }
                if (extMsgTmp.isEmpty()) {
                    extMsgTmp = currentPageInfo?.sourceEventId!!
                }
            }
            val trackerInfo = TrackerInfo.Builder()
                .setTrackId(trackId)
                .setUid(userId)
                .setCustom(custom)
                .setEventName(eventName)
                .setReferrerId(referrerIdTmp)
                .setPageId(pageIdTmp)
                .setActionType(actionType)
                .setStartTime(startTime)
                .setDurationTime(durationTime)
                .setSessionId(sessionId)
                .setMasterId(masterId)
                .setSourceEventId(extMsgTmp)
                .setChannel(channel)
                .build()
            // Records with an empty trackId are returned but never become lastInfo, so later
            // linking ignores them.
            if (trackId.isNotEmpty()) {
                lastInfo = trackerInfo
            }
            // State is saved after the build, so a PAGE's own defaults come from the page before
            // it.
            if ("PAGE" == actionType) {
                currentPageInfo = trackerInfo
            }
            if ("EVENT" == actionType) {
                lastEventInfo = trackerInfo
            }
            return trackerInfo
        }

        /// 清除当前页面和最近事件的缓存信息
        fun clear() {
            // lastInfo is kept, so the next PAGE still links to the record built before clear.
            currentPageInfo = null;
            lastEventInfo = null;
        }
    }
}
