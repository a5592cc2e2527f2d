/*
 * Stores tracking events and log records in local storage and uploads them in batches. Inserts run
 * as tasks on the local executor, with the database write on a scheduler built from that same
 * executor. After a successful insert, either the stored row count or the caller's flag decides
 * between an immediate upload and starting a timer. Upload requests become handler messages, and
 * the handler passes each one to a single background thread, which reads up to 200 stored rows of
 * a kind and sends them in slices of 50. A change to Wi-Fi or mobile data also requests an upload
 * of every kind, and onDestroy removes that network listener.
 */
package com.welvedex.zytracker.executor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import com.welvedex.zytracker.EventBuilder
import com.welvedex.zytracker.EventStrategy
import com.welvedex.zytracker.EventWrap
import com.welvedex.zytracker.EventWrapImpl
import com.welvedex.zytracker.LogType
import com.welvedex.zytracker.ThreadManager
import com.welvedex.zytracker.TrackerReport
import com.welvedex.zytracker.ZYTracker
import com.welvedex.zytracker.appContext
import com.welvedex.zytracker.trackerCallback
import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.bean.TrackerInfo
import com.welvedex.zytracker.data.db.CompleteCallback
import com.welvedex.zytracker.data.db.DBExecutor
import com.welvedex.zytracker.data.source.DataSourceFactory
import com.welvedex.zytracker.base.exception.DBException
import com.welvedex.zytracker.utils.LogUtils
import com.welvedex.zytracker.utils.NetworkHelper
import com.welvedex.zytracker.utils.SysUtil
import com.welvedex.zytracker.utils.TimerUtils
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.Executors

/**
 * The constructor is private, so instances come only from getInstance in the companion.
 */
class ReportExecutor private constructor(context: Context) {

    /**
     * Kept for the executor's whole lifetime and passed to every data source lookup and
     * EventWrapImpl.
     */
    var context: Context = context
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * executor, so that thread needs a Looper.
     */
    private val handler: ReportHandler = ReportHandler(this)
    /**
     * Database writes from every add overload are scheduled here, on the same executor that runs
     * the add tasks.
     */
    private val insertScheduler: Scheduler = Schedulers.from(ThreadManager.getInstance().getLocalExecutor())

    /**
     * The only message code in use; startTask checks for it to tell whether an upload request is
     * already queued.
     */
    private val MSG_WAHT_UPLOAD_TASK = 1

    companion object {
        @Volatile
        private var instance: ReportExecutor? = null

        /**
         * Double-checked locking on the volatile field builds the instance once, and only the
         * first caller's context is kept; contexts passed in later calls are ignored.
         */
        fun getInstance(context: Context): ReportExecutor {
            return instance ?: synchronized(this) {
                instance ?: ReportExecutor(context).also { instance = it }
            }
        }

        private const val MAX_REPORT_NUM = 200
        private const val MAX_SINGLE_REPORT_NUM = 50
        /**
         * 120000 / 8 evaluates to 15000.
         */
        private const val MAX_REPORT_INTERVAL_TIME = (120000 / 8).toLong()
    }

    /**
     * Supplies the slice size of 50 that execute uses for splitting large uploads.
     */
    private val mEventStrategy = object : EventStrategy {
        override fun getMaxReport(): Int {
            return MAX_SINGLE_REPORT_NUM
        }
    }

    private val mInductor = object : NetworkHelper.NetworkInductor {
        override fun onNetworkChanged(status: NetworkHelper.NetworkStatus) {
            LogUtils.i(status.toString())
            // NetworkNotReachable does nothing, and both reachable statuses request an "all"
            // upload.
            if (status == NetworkHelper.NetworkStatus.NetworkNotReachable) {
            } else if (status == NetworkHelper.NetworkStatus.NetworkReachableViaWiFi) {
                startTaskImmediately()
            } else if (status == NetworkHelper.NetworkStatus.NetworkReachableViaWWAN) {
                startTaskImmediately()
            }
        }
    }

    init {
        NetworkHelper.getInstance().addNetworkInductor(mInductor)
        SysUtil.isMainProcess(this.context)
    }

    fun onDestroy() {
        NetworkHelper.getInstance().removeNetworkInductor(mInductor)
    }

    /**
     * The network is checked before the message is queued, and checked again when the handler
     * processes it.
     */
    fun startTaskImmediately() {
        if (hasNetwork()) {
            val msg = handler.obtainMessage()
            msg.what = MSG_WAHT_UPLOAD_TASK
            msg.obj = "all"
            startTask(msg)
        }
    }

    /**
     * A null or empty type is ignored. Only "buried", "log" and "all" lead to work in the handler;
     * any other string is dequeued with no effect.
     */
    fun startTaskForType(type: String?) {
        if (type.isNullOrEmpty()) return
        val msg = handler.obtainMessage()
        msg.what = MSG_WAHT_UPLOAD_TASK
        msg.obj = type
        startTask(msg)
    }

    private fun hasNetwork(): Boolean {
        return NetworkHelper.getInstance().isNetworkAvailable()
    }

    /**
     * 打点上报
     * */
    private fun dataPacketBuried() {
        // The count is read first, so an empty table skips the query and only logs the count.
        val count = DataSourceFactory.getDataSource(context).getCount()
        if (count <= 0) {
            trackerCallback.log(LogType.Normal, "dataPacketBuried count:$count")
            return
        }
        // Reads at most 200 rows from offset 0. For example, with 230 stored rows, 200 are read
        // and execute sends them as four slices of 50.
        val list = DataSourceFactory.getDataSource(context).query(0, MAX_REPORT_NUM)
        trackerCallback.log(LogType.Normal, "dataPacketBuried count:$count list:${list.size}")
        if (list.isNotEmpty()) {
            EventWrapImpl(context, list).let { execute(it) }
        }
    }

    /**
     * 日志上报
     */
    private fun dataPacketLog() {
        // Same flow as dataPacketBuried, but against the log data source.
        val count = DataSourceFactory.getLogDataSource(context).getCount()
        if (count <= 0) {
            trackerCallback.log(LogType.Normal, "dataPacketLog count:$count")
            return
        }
        val list = DataSourceFactory.getLogDataSource(context).query(0, MAX_REPORT_NUM)
        trackerCallback.log(LogType.Normal, "dataPacketLog count:$count list:${list.size}")
        if (list.isNotEmpty()) {
            EventWrapImpl(context, list).let { execute(it) }
        }
    }

    /**
     * 埋点和日志一起上报
     */
    private fun dataPacketAll() {
        // The two kinds run one after the other on the caller's thread, which is the handler's
        // single background thread.
        dataPacketBuried()
        dataPacketLog()
    }

    /**
     * 数据上报
     * */
    private fun <T : LogEvent> execute(eventWrap: EventWrap<T>) {
        // An empty wrap returns without sending anything.
        val mEvents = eventWrap.mEvents
        if (mEvents.isEmpty()) {
            return
        }
        val size = mEvents.size
        val maxEventSize: Int = mEventStrategy.getMaxReport()
        // Above 50 events the list is cut into slices of 50, each sent by its own EventWrapImpl.
        // For example 120 events give batch = (120 + 49) / 50 = 3, covering indices 0-49, 50-99 and
        // 100-119.
        if (size > mEventStrategy.getMaxReport()) {
            //分批上报
            val batch = (size + maxEventSize - 1) / maxEventSize
            for (index in 0 until batch) {
                val list = LinkedList<T>()
                for (j in maxEventSize * index until maxEventSize * (index + 1)) {
                    if (j < size) {
                        val trackInfo = mEvents[j]
                        list.add(trackInfo)
                    }
                }
                // Each slice runs synchronously, so the slices are sent one after another in index
                // order.
                EventWrapImpl<T>(context, list).run()
            }
        } else {
            // Exactly 50 events also take this branch, because the check is strictly greater than
            // 50.
            eventWrap.run()
        }
    }

    private fun startTask(msg: Message) {
        // Requests are coalesced. While any upload message is pending, a new one is dropped even
        // if its type differs, so a queued "log" request swallows a later "buried" one.
        if (!handler.hasMessages(MSG_WAHT_UPLOAD_TASK)) {
            handler.sendMessage(msg)
        }
    }

    /**
     * 开始异步存储  用于存储本地
     *
     * @param immediatelyUpload true 入库后立即触发上报 false 入库后数量未达阈值时启动定时器
    将数据存入数据库
     * */
    fun add(info: TrackerInfo, immediatelyUpload: Boolean = false) {
        LogUtils.i("ZY_Tracker ${info.trackId}/${info.custom} start insert！！！")
        // Wrapping the insert in a local task means the caller never waits on the database.
        val task = Runnable {
            DBExecutor<Any>().executeOperation(DataSourceFactory.getDataSource(context)
                .insertOrUpdate(info), insertScheduler, object : CompleteCallback {
                override fun onComplete() {
                    LogUtils.i("ZY_Tracker ${info.trackId}/${info.custom} insert success！！！")
                    // The count is read after the insert, so it includes the new row. For example,
                    // 49 stored rows plus this one reach 50 and start a "buried" upload.
                    if (DataSourceFactory.getDataSource(context).getCount() >= MAX_SINGLE_REPORT_NUM
                        || immediatelyUpload
                    ) {
                        ZYTracker.startUpload("buried")
                    } else {
                        // The timer starts only in the main process; in other processes, rows wait
                        // for a later trigger.
                        if (SysUtil.isMainProcess(appContext)) {
                            TimerUtils.start()
                        }
                    }
                }

                override fun onFailed(throwable: Throwable) {
                    LogUtils.e("ZY_Tracker ${info.trackId}/${info.custom} insert failed！！！reason：$throwable")
                    trackerCallback.log(
                        LogType.Error,
                        "Info日志入库失败：${info.trackId} ${Log.getStackTraceString(throwable)}"
                    )
                    // When storing fails, the event is rebuilt as a LogInfo and sent in real time
                    // instead of being kept locally.
                    val logInfo = EventBuilder.buildLogInfo(
                        info.trackId,
                        info.uid,
                        info.custom, info.eventName,
                        info.actionType,
                        info.startTime,
                        info.durationTime,
                        sessionId = info.sessionId,
                        masterId = info.masterId
                    )
                    TrackerReport.getInstance().realTimeSend(logInfo)
                }
            })
        }

        ThreadManager.getInstance().executeLocalTask(task)
    }

    /**
     * 直接网络上报
     * */
    fun push(type: String, eventList: List<TrackerInfo>) {
        // Runs on the report executor, which is separate from the local executor used for inserts.
        val task = Runnable {
            if (eventList.isEmpty()) return@Runnable
            // Without a network, the list is not stored here and is not sent.
            if (hasNetwork()) {
                val eventWrap = EventWrapImpl(context, eventList)
                execute(eventWrap)
            }
        }
        ThreadManager.getInstance().executeReportTask(task)
    }

    /**
     * 按类型入库，error 类型同时直接上报
     */
    fun add(eventType: String, eventList: List<TrackerInfo>) {
        val task = Runnable {
            if (eventList.isEmpty()) return@Runnable
            // This write has no completion callback, so it neither triggers an upload nor falls
            // back to real-time sending on failure.
            DBExecutor<Any>().executeOperation(
                DataSourceFactory.getDataSource(eventType, context).insertOrUpdate(eventList),
                insertScheduler
            )
            // Error events are also sent straight to the network. The push call is made right
            // after the write is handed to the scheduler, without waiting for it to finish.
            if ("error" == eventType) {
                push(eventType, eventList)
            }
        }
        ThreadManager.getInstance().executeLocalTask(task)
    }

    /**
     * 用于记录日志
     */
    fun add(info: LogInfo, immediatelyUpload: Boolean = false) {
        LogUtils.i("Log ZY_Tracker ${info.trackId}/${info.custom} start insert！！！")
        val task = Runnable {
            // Same flow as the TrackerInfo overload, but against the log data source, and a
            // threshold hit triggers a "log" upload.
            DBExecutor<Any>().executeOperation(DataSourceFactory.getLogDataSource(context)
                .insertOrUpdate(info), insertScheduler, object : CompleteCallback {
                override fun onComplete() {
                    LogUtils.i("Log ZY_Tracker ${info.trackId}/${info.custom} insert success！！！")
                    if (DataSourceFactory.getLogDataSource(context)
                            .getCount() >= MAX_SINGLE_REPORT_NUM || immediatelyUpload) {
                        ZYTracker.startUpload("log")
                    } else {
                        if (SysUtil.isMainProcess(appContext)) {
                            TimerUtils.start()
                        }
                    }
                }

                override fun onFailed(throwable: Throwable) {
                    throwable.printStackTrace()
                    LogUtils.e("Log ZY_Tracker ${info.trackId}/${info.custom} insert failed！！！reason：$throwable")
                    trackerCallback.log(
                        LogType.Error,
                        "LogInfo日志入库失败：${info.trackId} ${Log.getStackTraceString(throwable)}"
                    )
                    // A DBException resets the tracker before the record is sent in real time.
                    if (throwable is DBException) {
                        ZYTracker.reset()
                    }
                    val logInfo = EventBuilder.buildLogInfo(
                        info.trackId, info.uid, info.custom, info.eventName, info.actionType, info.startTime, info.durationTime,
                        sessionId = info.sessionId, masterId = info.masterId)
                    TrackerReport.getInstance().realTimeSend(logInfo)
                }
            })
        }

        ThreadManager.getInstance().executeLocalTask(task)
    }

    /**
     * Receives upload requests on the handler's Looper and moves the reading and sending of rows
     * onto one background thread.
     */
    @SuppressLint("HandlerLeak")
    inner class ReportHandler(executor: ReportExecutor) : Handler() {

        /**
         * Upload work runs only while this reference still resolves to an executor.
         */
        private val mRef = WeakReference(executor)
        /**
         * A single thread runs uploads one at a time in submission order, so reads and sends from
         * different requests never overlap.
         */
        private val singleExecutor = Executors.newSingleThreadExecutor()

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var executor: ReportExecutor?
            when (msg.what) {
                MSG_WAHT_UPLOAD_TASK -> {
                    // Every sender in this class puts a String into obj, so this cast holds for
                    // messages built by startTaskForType and startTaskImmediately.
                    val type = msg.obj as String
                    executor = mRef.get()
                    if (executor != null) {
                        try {
                            // The network is checked again when the message is handled. Without a
                            // network, the request is dropped rather than retried.
                            if (executor.hasNetwork()) {
                                val runnable = Runnable {
                                    // Any throwable from reading or sending is logged through
                                    // trackerCallback, so the single thread stays alive for later
                                    // requests.
                                    try {
                                        when (type) {
                                            "buried" -> {
                                                dataPacketBuried()
                                            }
                                            "log" -> {
                                                dataPacketLog()
                                            }
                                            "all" -> dataPacketAll()
                                        }
                                    } catch (throwable: Throwable) {
                                        trackerCallback.log(
                                            LogType.Error,
                                            "ReportHandler upload failed, type:$type ${Log.getStackTraceString(throwable)}"
                                        )
                                    }
                                }
                                singleExecutor.submit(runnable)
                            }
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    } else {
                        // When the weak reference is empty, the request is only logged.
                        trackerCallback.log(LogType.Error, "ReportHandler mRef is null, type:$type")
                    }
                }
            }
        }
    }
}
