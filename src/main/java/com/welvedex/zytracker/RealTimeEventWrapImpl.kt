/*
 * Wraps log events for immediate upload, outside the batching executor. TrackerReport.realTimeSend
 * builds one of these around a single LogInfo and hands it to a network thread. The thread's run
 * call uploads the held events with the shared ReportBaseBean under the configured tracker key.
 * Upload results come back through the RequestListener callbacks, and run returns without
 * uploading when no event was added.
 */
package com.welvedex.zytracker

import android.content.Context

import com.welvedex.zytracker.base.http.RequestListener
import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.data.bean.ReportBaseBean
import com.welvedex.zytracker.net.ReportBean
import com.welvedex.zytracker.net.operation.OperationManager
import com.welvedex.zytracker.utils.CommonLog

// 实时事件包装类
class RealTimeEventWrapImpl<T : LogEvent>(
    var context: Context
) : EventWrap<T>(), RequestListener<Boolean> {

    private var baseBean: ReportBaseBean = ReportBaseBean.getInstance(context)

    constructor(context: Context, event: T) : this(context) {
        mEvents.add(event)
    }

    /**
     * A failed upload is not retried here. It is reported again as an ordinary batched
     * tracker_realtime_error event.
     */
    override fun onError(code: String?, message: String?, throwable: Throwable?) {
        CommonLog.d("RealTimeEventWrapImpl onError code:$code message:$message throwable:${throwable?.message}")
        ZYTracker.trackEvent("tracker_realtime_error","code:$code message:$message throwable:${throwable?.message}")
    }

    override fun onSuccess(t: Boolean) {
        CommonLog.d("RealTimeEventWrapImpl onSuccess $t")
    }

    override fun run() {
        if(mEvents.size == 0) return
        // Only logs come here (TrackerReport.realTimeSend): they go where batched logs go.
        OperationManager.uploadLog(
            trackerConfig.trackerKey,
            ReportBean(baseBean, mEvents),
            this
        )
    }
}
