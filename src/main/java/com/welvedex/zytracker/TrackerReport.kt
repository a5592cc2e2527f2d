/*
 * Passes tracker and log records into the shared ReportExecutor for batched upload. For real-time
 * logs it instead builds a RealTimeEventWrapImpl and runs it on a network thread. A single
 * instance is kept in the companion. ZYTracker.init creates it through initLogReport with the
 * given Application, while getInstance falls back to the global appContext, so init must run
 * before any send. The send methods are synchronized on the instance.
 */
package com.welvedex.zytracker

import android.app.Application

import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.bean.TrackerInfo
import com.welvedex.zytracker.executor.ReportExecutor
import com.welvedex.zytracker.utils.LogUtils
import com.welvedex.zytracker.utils.NetUtils

/**
 * 日志与跟踪的上报类
 */
class TrackerReport(val context: Application) {

    var executor : ReportExecutor = ReportExecutor.getInstance(context)

    /**
     * 执行上报操作
     * */
    @Synchronized
    fun send(event: TrackerInfo) {
        // A one-argument call resolves to this overload rather than to the defaulted one below, so
        // it always takes the executor's plain add path.
        executor.add(event)
    }

    @Synchronized
    fun send(info: TrackerInfo, immediatelyUpload: Boolean = false) {
        executor.add(info, immediatelyUpload)
    }

    @Synchronized
    fun send(info: LogInfo, immediatelyUpload: Boolean = false) {
        executor.add(info, immediatelyUpload)
    }

    /**
     * 实时上报
     */
    @Synchronized
    fun realTimeSend(info: LogInfo) {
        LogUtils.i("Log $TAG ${info.trackId}/${info.custom} realTimeSend ========================")
        val realTimeEventWrap = RealTimeEventWrapImpl(context, info)
        ThreadManager.getInstance().executeNetworkTask(realTimeEventWrap)
    }

    /**
     * 多次上报
     */
    @Synchronized
    fun batchSend(type: String, eventList: List<TrackerInfo>) {
        executor.add(type, eventList)
    }

    /**
     * 销毁
     */
    fun destroy() {
        executor.onDestroy()
    }

    /**
     * 判断网络是否连接
     * */
    fun isNetWork(): Boolean {
        return NetUtils.isNetworkConnected(context)
    }

    /**
     * 单例模式
     */
    companion object {

        @Volatile private var instance: TrackerReport ?= null

        /**
         * Uses double-checked locking. The volatile read skips the lock once an instance exists,
         * and the second check inside the lock stops two threads from each constructing one.
         */
        fun getInstance() : TrackerReport {
            return instance ?: synchronized(this) {
                instance ?: TrackerReport(appContext).apply { instance = this }
            }
        }

        fun initLogReport(context: Application) =
            instance ?: synchronized(this) {
                instance ?: TrackerReport(context).apply { instance = this }
            }
    }
}
