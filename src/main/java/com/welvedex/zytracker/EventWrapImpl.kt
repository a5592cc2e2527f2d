/*
 * Uploads one batch of stored events as a Runnable and blocks until the outcome is known. run
 * picks the upload call by the type of the first event and sends a ReportBean built from the
 * shared base bean and the batch. It then waits on a one-count latch for at most 30 seconds.
 * onSuccess deletes the batch's id range from the matching data source, and the delete callback
 * releases the latch. onError releases it with nothing deleted.
 */
package com.welvedex.zytracker

import android.content.Context
import com.welvedex.zytracker.base.http.RequestListener
import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.bean.ReportBaseBean
import com.welvedex.zytracker.data.bean.TrackerInfo
import com.welvedex.zytracker.data.db.CompleteCallback
import com.welvedex.zytracker.data.db.DBExecutor
import com.welvedex.zytracker.data.source.DataSourceFactory
import com.welvedex.zytracker.data.source.EventDataSource
import com.welvedex.zytracker.net.ReportBean
import com.welvedex.zytracker.net.operation.OperationManager
import com.welvedex.zytracker.utils.LogUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class EventWrapImpl<T : LogEvent> : EventWrap<T>, RequestListener<Boolean> {
    /**
     * Counts down once and never resets, so after the first release a later await on this instance
     * returns at once.
     */
    val countDownLatch = CountDownLatch(1)
    var retryTime = 0
    var baseBean: ReportBaseBean
    var eventSource: EventDataSource<*>
    var logSource: EventDataSource<*>
    var context: Context

    constructor(context: Context) {
        this.context = context
        baseBean = ReportBaseBean.getInstance(this.context)
        eventSource = DataSourceFactory.getDataSource(this.context)
        logSource = DataSourceFactory.getLogDataSource(this.context)
    }

    constructor(context: Context, event: T) : this(context) {
        mEvents.add(event)
    }

    constructor(context: Context, events: List<T>) : this(context) {
        // An empty list leaves mEvents empty, so run sends nothing.
        if (events.isEmpty()) return
        mEvents.addAll(events)
    }

    override fun run() {
        if (eventsSize > 0) {
            // The first element's type selects both the upload call and later the data source for
            // deletion. Any other LogEvent type is neither sent nor awaited.
            when (mEvents[0]) {
                is TrackerInfo -> {
                    OperationManager.postLog(
                        trackerConfig.trackerKey,
                        ReportBean(baseBean, mEvents), this
                    )
                    // The timeout result is not checked, so run returns the same way whether the
                    // latch was released or 30 seconds passed.
                    countDownLatch.await(30L, TimeUnit.SECONDS)
                }
                is LogInfo -> {
                    OperationManager.uploadLog(
                        trackerConfig.trackerKey,
                        ReportBean(baseBean, mEvents), this
                    )
                    countDownLatch.await(30L, TimeUnit.SECONDS)
                }
            }
        }
    }

    override fun onSuccess(t: Boolean) {
        // The ends of the batch give the range passed to delete, whatever their order. Example:
        // first _id 15 and last _id 12 give minId 12 and maxId 15.
        val maxId: Long = kotlin.math.max(mEvents[0]._id, mEvents[mEvents.size - 1]._id)
        val minId: Long = kotlin.math.min(mEvents[0]._id, mEvents[mEvents.size - 1]._id)
        if (eventsSize > 0) {
            when (mEvents[0]) {
                is TrackerInfo -> DBExecutor<Any>().executeOperation(
                    eventSource.delete(minId, maxId),
                    object : CompleteCallback {
                        override fun onComplete() {
                            LogUtils.i("数据删除成功")
                            countDownLatch.countDown()
                        }

                        override fun onFailed(throwable: Throwable) {
                            throwable.printStackTrace()
                            LogUtils.i("数据删除失败")
                            countDownLatch.countDown()
                        }
                    })
                is LogInfo -> DBExecutor<Any>().executeOperation(
                    logSource.delete(minId, maxId),
                    object : CompleteCallback {
                        override fun onComplete() {
                            LogUtils.i("数据删除成功")
                            countDownLatch.countDown()
                        }

                        override fun onFailed(throwable: Throwable) {
                            throwable.printStackTrace()
                            LogUtils.i("数据删除失败")
                            countDownLatch.countDown()
                        }
                    })
            }
        }
        // minId and maxId were already taken, so clearing here does not change what the delete
        // receives.
        mEvents.clear()
    }

    /**
     * No delete is issued, so the batch's rows stay in the store.
     */
    override fun onError(code: String?, message: String?, throwable: Throwable?) {
        countDownLatch.countDown()
    }

    companion object {
        val TAG: String = EventWrapImpl::class.java.simpleName
        const val MAX_RETEYTIME = 3
    }
}
