/*
 * Public entry point of the analytics SDK. init stores the configuration in top-level globals,
 * registers activity callbacks that time each resumed-to-paused span, and creates the
 * TrackerReport singleton. The track methods then build TrackerInfo or LogInfo records through
 * EventBuilder and hand them to TrackerReport for batched or real-time upload. Shared companion
 * state holds the exposure whitelist, the activity timing stamps, and the channel, referrer and
 * source-event ids that setEventInfo reads from JSON. The referrer and source-event ids are
 * consumed by the next non-log event. init must run first, because the lateinit globals and the
 * report singleton depend on it.
 */
package com.welvedex.zytracker

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.welvedex.zytracker.base.http.HttpConfig
import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.bean.ReportBaseBean
import com.welvedex.zytracker.data.bean.ScreenInfo
import com.welvedex.zytracker.data.bean.TrackerInfo
import com.welvedex.zytracker.data.db.DBManager
import com.welvedex.zytracker.net.ReportBean
import com.welvedex.zytracker.utils.DeviceUtil
import com.welvedex.zytracker.utils.ForwardBroadcastReceiver
import com.welvedex.zytracker.utils.JsonUtil
import com.welvedex.zytracker.utils.LogUtils
import com.welvedex.zytracker.utils.NetworkHelper
import com.welvedex.zytracker.utils.SysUtil
import com.welvedex.zytracker.utils.TrackerTool
import com.welvedex.zytracker.utils.UUIDUtil

import io.reactivex.plugins.RxJavaPlugins

import java.util.LinkedList

import org.json.JSONException
import org.json.JSONObject

const val TAG = "ZY_Tracker"
const val LIB_TYPE = "android"
const val LIB_VERSION = "2.0.0"
const val ACTION_TYPE_PAGE = "PAGE"
const val ACTION_TYPE_EVENT = "EVENT"
const val ACTION_TYPE_VIEW = "VIEW"
const val ACTION_TYPE_DURATION = "DURATION"

/**
 * These lateinit globals are set only by init. Reading any of them earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var appContext: Application

var isDebug = false

var isApiOnline = true

/**
 * trackerKey is read from this at upload time by RealTimeEventWrapImpl.
 */
lateinit var trackerConfig: TrackerConfig

lateinit var screenInfo: ScreenInfo

lateinit var trackerCallback: TrackerCallback

/**
 * Prefers the uid given to setUid when it parses to a positive number, so "42" gives "42". Values
 * such as "abc", "0" or "-5" fall through to the callback's id. That id maps any negative value to
 * an empty string, while a callback id of 0 is returned as "0".
 */
fun getUserId(): String{
    if(ZYTracker.getUid().isNotEmpty()){
        var userID : Long = -1
        try {
            userID = ZYTracker.getUid().toLong()
        }catch (e:Exception){
            // 非数字的 uid 忽略，改用回调中的用户 id
        }
        if(userID > 0){
            return userID.toString()
        }
    }
    return if(trackerCallback.getUserId() < 0) "" else trackerCallback.getUserId().toString()
}

/**
 * @Description Analytics SDK,using in application;
 *
 */
class ZYTracker {

    object Config {
        var userAgent: String = "1"
    }

    companion object {
        var mContext: Context? = null

        /**
         * Statistical dwell time
         */
        var stayTime: Long = 0

        /**
         * User ID set through setUid; events use the top-level userId instead
         */
        private var userId: String = ""

        /**
         * Each time the SDK is initialized, this SessionID is generated and the SessionID is unchanged throughout this life cycle
         */
        var sessionId = ""

        /**
         * Resume and pause stamps of the current activity, set to -1 when unset. trackStayTime
         * consumes them and resets them.
         */
        var startTime = -1L
        var endTime = -1L
        private val stayMap = mutableMapOf<String, TrackerInfo>()  //Staytime map

        /**
         * List of events or viewless events that have already been tracked
         */
        private val whiteList: ArrayList<String> = ArrayList()

        /**
         * _channel persists until the next setEventInfo. _referrerId and _sourceEventId are
         * cleared after the next non-log pushEvent, so they tag only one event.
         */
        private var _channel: String = ""

        private var _referrerId: String = ""

        private var _sourceEventId: String = ""

        fun getUid(): String {
            return userId
        }

        fun setUid(uid: String) {
            userId = uid
        }

        /**
         * These deprecated wrappers forward to the track* methods. pushPVEvent still returns the
         * new page record's id.
         */
        @Deprecated(message = "该API已过时", replaceWith = ReplaceWith(expression = "trackLog(trackId, custom = custom)", imports = arrayOf("com.welvedex.zytracker.ZYTracker.Companion.trackLog")))
        fun pushCustomEvent(trackId: String, custom: String, pageId: String = "") {
            trackLog(trackId, custom)
        }

        @Deprecated(message = "该API已过时", replaceWith = ReplaceWith(expression = "trackEvent(trackId, custom = custom)", imports = arrayOf("com.welvedex.zytracker.ZYTracker.Companion.trackEvent")))
        fun pushEvent(trackId: String, pageId: String = "", custom: String = "") {
            trackEvent(trackId, custom)
        }

        @Deprecated(message = "该API已过时", replaceWith = ReplaceWith(expression = "trackPage(trackId, custom = custom)", imports = arrayOf("com.welvedex.zytracker.ZYTracker.Companion.trackPage")))
        fun pushPVEvent(trackId: String, custom: String = ""): String {
            return trackPage(trackId, custom)
        }

        @Deprecated(message = "该API已过时", replaceWith = ReplaceWith(expression = "trackPageFinish(pageId, startTime, durationTime, masterId = masterId)", imports = arrayOf("com.welvedex.zytracker.ZYTracker.Companion.trackPageFinish")))
        fun pushStayEvent(pageId: String, startTime: Long, durationTime: Long, masterId: String = "") {
            trackPageFinish(pageId, startTime, durationTime, masterId)
        }

        /**
         * 初始化跟踪器入口相关配置，须优先调用
         * @param context Application 上下文
         * @param config TrackerConfig 相关配置
         * @param debugState Boolean 调试模式
         * @param isOnLine Boolean 是否线上环境
         * @param baseUrl String 服务器地址
         * @param callback TrackerCallback 私有协议回调
         */
        fun init(
            context: Application,
            config: TrackerConfig,
            debugState: Boolean,
            isOnLine: Boolean,
            baseUrl: String? = null,
            callback: TrackerCallback
        ) {
            // Assigned before the try block, so close and reset still work even if the rest of
            // init throws.
            mContext = context
            try {
                // A resume stamps startTime and a pause reports the span through trackStayTime.
                // This gives activity-level page timing for every activity in the app.
                context.registerActivityLifecycleCallbacks(object :
                    Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                        //清空activity内存中的数据记录
                        EventBuilder.clear()
                    }

                    override fun onActivityPaused(activity: Activity) {
                        //页面离开，记录结束时间
                        endTime = System.currentTimeMillis()
                        trackStayTime()
                    }

                    override fun onActivityResumed(activity: Activity) {
                        //页面进入，记录开始时间
                        startTime = System.currentTimeMillis()
                        // Clearing lastEventInfo on each resume means getEventInfo falls back to
                        // lastInfo, or to a blank event, until a new event is recorded.
                        EventBuilder.lastEventInfo = null
                    }

                    // Because the whitelist is emptied on every stop, exposures that were already
                    // reported can be sent again when the activity comes back.
                    override fun onActivityStopped(activity: Activity) {
                        //当前所有曝光事件，返回退才会清除
                        whiteList.clear()
                    }

                    override fun onActivityDestroyed(activity: Activity) {

                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                    }

                    override fun onActivityStarted(activity: Activity) {

                    }
                })
                // A fresh session id is created on each init call, and every record built
                // afterwards carries it.
                sessionId = UUIDUtil.createUuid()
                appContext = context
                isDebug = debugState
                isApiOnline = isOnLine
                trackerConfig = config
                trackerCallback = callback
                screenInfo = TrackerTool.getScreenInfo(context)
                HttpConfig.setTargetUrl(baseUrl)
                // The network sensor and forward receiver are registered only in the main process.
                // In other processes, startUpload sends a broadcast instead of calling the
                // executor.
                if (SysUtil.isMainProcess(context)) {
                    //注册网络监听
                    NetworkHelper.getInstance().registerNetworkSensor(context)
                    ForwardBroadcastReceiver.register(context)
                }
                /**
                 * 捕获自定义异常
                 */
                RxJavaPlugins.setErrorHandler {  //全局异常处理
                    LogUtils.i("ZY_Tracker error!!!")
                    it.printStackTrace()
                    realTimeTrackEvent("ZYTracker_error", SysUtil.getStackTrace(it))
                }
                // The singleton is created after the globals because getInstance falls back to
                // appContext. Any exception thrown in this block skips initSuccess and goes to
                // callback.onError instead.
                TrackerReport.initLogReport(context)
                callback.initSuccess()
                LogUtils.i("ZYTracker init success！")
            } catch (e: Exception) {
                LogUtils.i("ZYTracker init failed！reason：${e.message}")
                callback.onError(e)
            }
        }

        /**
         * 曝光事件
         * @param trackId String
         * @param custom String
         */
        fun trackViewStart(trackId: String, custom: String = "") {
            // Before init, reading the lateinit globals inside checkInit already throws, so no
            // exposure can be queued without configuration.
            checkInit()
            // The dedup key is trackId concatenated with custom, so trackId "banner" with custom
            // "1" gives "banner1". A key already in the whitelist is dropped until trackPage or an
            // activity stop clears the list.
            if (whiteList.contains(trackId + custom)) {
                //需要检测该事件是否已上报，如果已上报则本次事件不触发埋点上
                return
            }
            whiteList.add(trackId + custom)
            if (stayMap.containsKey(trackId + custom))   //如果还存在说明上一次驻留事件还没结束
                return
            // The exposure is tagged with the current page record's trackId, or with an empty
            // string when no current page is set.
            val trackerInfo: TrackerInfo = EventBuilder.buildTrackerInfo(
                trackId,
                com.welvedex.zytracker.getUserId(),
                custom,
                "",//名称
                EventBuilder.currentPageInfo?.trackId ?: "",//pageId
                "VIEW",
                System.currentTimeMillis(),
                0L,
                sessionId,
                "",//masterId
                _channel,
                "",
                ""
            )
            //发送
            TrackerReport.getInstance().send(trackerInfo)
        }

        /**
         * 退出曝光事件【废弃】
         * @param trackId String
         * @param custom String
         */
        fun trackViewEnd(trackId: String, custom: String = "") {
        }

        /**
         * 点击事件
         * @param trackId String
         * @param custom String
         */
        fun trackEvent(trackId: String, custom: String = "") {
            checkInit()
            // Goes through the positional pushEvent overload with action type EVENT and zero
            // times, and uses the batched path.
            pushEvent(trackId, "", "EVENT", 0L, 0L, "", custom = custom)
        }

        /**
         * PV事件
         * @param trackId String
         * @param custom String
         * @return String 当前事件的ID
         */
        fun trackPage(trackId: String, custom: String = ""): String {
            checkInit()
            // A page view resets the exposure whitelist so that views on the new page are reported
            // again. The return value is the new PAGE record's id.
            whiteList.clear()
            return pushEvent(trackId, "", "PAGE", 0L, 0L, trackId, custom = custom)
        }

        fun trackLog(trackId: String, custom: String) {
            checkInit()
            // With isLog set, pushEvent builds a LogInfo instead. That path returns an empty id
            // and leaves the stored referrer and source ids untouched.
            pushEvent(trackId, "", "EVENT", 0L, 0L, "", custom = custom, isLog = true)
        }

        /**
         *  PV事件结束，统计页面停留时长
         * @param pageId String
         * @param durationTime Long
         */
        fun trackPageFinish(
            pageId: String,
            startTime: Long,
            durationTime: Long,
            masterId: String = ""
        ) {
            checkInit()
            // An explicit pageId reports the duration for that page. With an empty pageId, as
            // trackStayTime passes, the duration goes to EventBuilder.currentPageInfo's pageId
            // with its id as masterId. Nothing is sent when there is no current page or its pageId
            // is empty.
            if (pageId.isNotEmpty())
                pushEvent(
                    "", "", "DURATION", startTime,
                    durationTime, pageId = pageId, custom = "", masterId = masterId
                )
            else {
                if (EventBuilder.currentPageInfo != null && (EventBuilder.currentPageInfo?.pageId?.isNotEmpty()!!))
                    pushEvent(
                        "", "", "DURATION", startTime,
                        durationTime, pageId = EventBuilder.currentPageInfo?.pageId!!,
                        custom = "",
                        masterId = EventBuilder.currentPageInfo?.id!!
                    )
            }
        }

        /**
         * 获取设备ID
         * @return String
         */
        fun getDeviceId(): String {
            return DeviceUtil.getDeviceId(appContext)
        }

        /**
         * 获取设备UUID
         * @return String
         */
        fun getZyUUId(): String {
            return DeviceUtil.getZyUUID(appContext)
        }

        /**
         * 关闭统计数据库
         */
        fun close() {
            // Does nothing when init was never called, since mContext is set only there.
            if (mContext == null) return
            DBManager.getInstance(mContext!!).closeDB()
        }

        /**
         * 重置统计数据库
         */
        fun reset() {
            if (mContext == null) return
            DBManager.getInstance(mContext!!).reset()
        }

        /**
         * 实时上报事件
         * @param trackId String
         * @param custom String
         */
        fun realTimeTrackEvent(trackId: String, custom: String = "") {
            checkInit()
            // startTime here is the companion's activity resume stamp, so it is -1 between a pause
            // and the next resume.
            val trackerInfo: LogInfo = EventBuilder.buildLogInfo(
                trackId,
                com.welvedex.zytracker.getUserId(),
                custom,
                "",
                "EVENT",
                startTime,
                0L,
                sessionId,
                ""
            )
            // Skips the batching executor and uploads on a network thread straight away.
            TrackerReport.getInstance().realTimeSend(trackerInfo)
        }

        /**
         * 清空内存点击、view信息
         */
        fun clear() {
            EventBuilder.clear()
        }

        /**
         * Before init, the lateinit reads throw. After init, the check passes, so this never
         * returns false.
         */
        private fun checkInit(): Boolean {
            if (appContext == null || trackerConfig == null) {
                throw RuntimeException("Please call ZYTracker.init method at first.")
            }
            return true
        }

        /**
         * Turns the activity stamps into a duration, for example a resume at 2000 and a pause at
         * 9000 report 7000 ms. It then resets both stamps so a repeated pause cannot report twice.
         */
        internal fun trackStayTime() {
            //如果有值，说明要启动，如果为空则直接退出
            if (startTime == -1L || endTime == -1L) return
            stayTime = endTime - startTime
            trackPageFinish("", startTime, stayTime)
            startTime = -1L
            endTime = -1L
        }

        /**
         * 推事件
         * @param trackId String 事件ID
         * @param eventName String 事件名称
         * @param actionType String 动作类型
         * @param startTime Long 开始时间
         * @param durationTime Long 使用时长
         * @param pageId String 页面ID
         * @param custom String 自定义数据
         * @param masterId String
         * @param isLog Boolean 是否为日志
         * @return String
         */
        fun pushEvent(
            trackId: String,
            eventName: String,
            actionType: String,
            startTime: Long,
            durationTime: Long,
            pageId: String,
            custom: String,
            masterId: String = "",
            isLog: Boolean = false
        ): String {
            // Maps this overload's positional order (actionType, startTime, durationTime, pageId,
            // custom) onto the named-default overload below. referrerId, sourceEventId and
            // immediatelyUpload keep their defaults.
            return pushEvent(
                trackId,
                eventName,
                custom,
                pageId,
                actionType,
                startTime,
                durationTime,
                masterId,
                isLog = isLog
            )
        }

        /**
         * Builds one record and queues it through TrackerReport. When isLog is set it builds a
         * LogInfo that takes no pageId, channel, referrer or source id and returns "". Otherwise
         * it builds a TrackerInfo and returns its id.
         */
        fun pushEvent(
            trackId: String,
            eventName: String = "",
            custom: String = "",
            pageId: String = "",
            actionType: String = "",
            startTime: Long = 0,
            durationTime: Long = 0,
            masterId: String = "",
            referrerId: String = "",
            sourceEventId: String = "",
            immediatelyUpload: Boolean = false,
            isLog:Boolean = false
        ): String {
            var _trackerInfo = ""
            if(isLog){
                val logInfo: LogInfo = EventBuilder.buildLogInfo(
                    trackId,//trackId
                    com.welvedex.zytracker.getUserId(),//userId
                    custom,//description
                    eventName,//名称
                    actionType,//动作类型
                    startTime,//startTime
                    durationTime,//时长
                    sessionId,//当前会话
                    masterId
                )
                //发送
                TrackerReport.getInstance().send(logInfo, immediatelyUpload)
            }else {
                val trackerInfo: TrackerInfo = EventBuilder.buildTrackerInfo(
                    trackId,//trackId
                    com.welvedex.zytracker.getUserId(),//userId
                    custom,//description
                    eventName,//名称
                    pageId,//pageId
                    actionType,//动作类型
                    startTime,//startTime
                    durationTime,//时长
                    sessionId,//当前会话
                    masterId,
                    _channel,
                    if (referrerId.isNotEmpty()) referrerId else _referrerId,
                    if (sourceEventId.isNotEmpty()) sourceEventId else _sourceEventId
                )
                //发送
                TrackerReport.getInstance().send(trackerInfo, immediatelyUpload)
                // Stored referrer and source ids apply to one event only. A non-empty argument
                // wins over a stored value, and the stored one is still cleared either way.
                _referrerId = ""
                _sourceEventId = ""
                _trackerInfo = trackerInfo.id
            }
            return _trackerInfo
        }

        /**
         * 获取当前前端生成的埋点ID
         * @return String
         */
        fun getFrontendLogId(): String {
            // Because checkInit either throws or returns true, this yields the id of the last
            // record built by EventBuilder, or an empty string.
            return if (!checkInit()) {
                ""
            } else EventBuilder.lastInfo?.id ?: ""
        }

        /**
         * 强制立即上传
         * @param type String 上传类型 全部：all ；其他为指定类型
         */
        fun startUpload(type: String = "all") {
            // In the main process the executor runs directly: "all" starts every task, and any
            // other value starts only that type. Other processes broadcast ACTION_START_UPLOAD
            // with the type as an extra.
            if (SysUtil.isMainProcess(appContext)) {
                if (type == "all")
                    TrackerReport.getInstance().executor.startTaskImmediately()
                else
                    TrackerReport.getInstance().executor.startTaskForType(type)
            } else {
                val startUploadIntent = Intent("ACTION_START_UPLOAD").apply {
                    putExtra("type", type)
                }
                appContext.sendBroadcast(startUploadIntent)
            }
        }

        /**
         * Serializes one record wrapped in a ReportBean. It chooses the last event if one is set,
         * otherwise the last record if it is an EVENT, otherwise a blank EVENT. For example, a
         * last record of PAGE with pageId "home" yields a blank EVENT with pageId "home". The
         * chosen stored record has its custom field emptied in place.
         */
        fun getEventInfo(): String {
            val trackerList: LinkedList<TrackerInfo> = LinkedList()
            if (EventBuilder.lastEventInfo != null) {
                val tempLastEventInfo = EventBuilder.lastEventInfo
                tempLastEventInfo!!.custom = ""
                trackerList.add(tempLastEventInfo)
            }
            if (trackerList.size == 0) {
                var pageId = ""
                if (EventBuilder.lastInfo != null) {
                    pageId = EventBuilder.lastInfo!!.pageId
                    if (EventBuilder.lastInfo!!.actionType == "EVENT") {//如果是事件
                        EventBuilder.lastInfo!!.custom = ""
                        trackerList.add(EventBuilder.lastInfo!!)
                    }
                }
                if (trackerList.size == 0)
                    trackerList.add(
                        EventBuilder.buildTrackerInfo(
                            "",
                            com.welvedex.zytracker.getUserId(),
                            "",
                            "",//名称
                            pageId,//pageId
                            "EVENT",
                            0L,
                            0L,
                            sessionId,
                            "",
                            _channel,
                            "",
                            ""
                        )
                    )
            }
            val reportBean = ReportBean(
                ReportBaseBean.getInstance(appContext),
                trackerList
            )
            return JsonUtil.instance.requestObjectBean(reportBean)
        }

        /**
         * Reads channel, referrerId and sourceEventId from a JSON object, with missing keys
         * becoming empty. It then rebuilds the current page record and the last event from them. A
         * string that is not a JSON object throws JSONException.
         */
        @Throws(JSONException::class)
        fun setEventInfo(eventInfo: String) {
            val channelObj = JSONObject(eventInfo)
            _channel = channelObj.optString("channel", "")
            _referrerId = channelObj.optString("referrerId", "")
            _sourceEventId = channelObj.optString("sourceEventId", "")
            EventBuilder.currentPageInfo = null
            EventBuilder.currentPageInfo = EventBuilder.buildH5TrackerInfo(
                _sourceEventId,//trackId
                com.welvedex.zytracker.getUserId(),//userId
                "",//description
                "",//名称
                _referrerId,//pageId
                "PAGE",//动作类型
                0L,//startTime
                0L,//时长
                sessionId,//当前会话
                "",
                _channel,
                "",
                ""
            )
            EventBuilder.lastInfo = EventBuilder.currentPageInfo
            EventBuilder.lastEventInfo = EventBuilder.buildH5TrackerInfo(
                _sourceEventId,//trackId
                com.welvedex.zytracker.getUserId(),//userId
                "",//description
                "",//名称
                _referrerId,//pageId
                "EVENT",//动作类型
                0L,//startTime
                0L,//时长
                sessionId,//当前会话
                "",
                _channel,
                "",
                ""
            )
            // lastInfo and lastEventInfo both end up as this EVENT record, so the next
            // getEventInfo call returns it.
            EventBuilder.lastInfo = EventBuilder.lastEventInfo
        }
    }

}
