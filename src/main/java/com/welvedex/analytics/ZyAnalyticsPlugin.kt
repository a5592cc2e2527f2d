/*
 * Connects the Flutter method channel "plugins.flutter.io/zy_analytics" to the ZYTracker library.
 * onMethodCall picks a branch by method name. Most branches convert the arguments with toJson,
 * parse them with Gson into TrackerEvent, replace missing fields with empty strings or zero, and
 * then call ZYTracker. Most branches reply success(null). onAttachedToEngine must run first,
 * because it creates the channel and stores the context that "init" needs. The LifecycleOwner side
 * uses a registry that exists only after onAttachedToActivity has run.
 */
package com.welvedex.analytics

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.welvedex.zytracker.LogType
import com.welvedex.zytracker.TrackerCallback
import com.welvedex.zytracker.ZYTracker
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ZyAnalyticsPlugin : FlutterPlugin, MethodCallHandler, ActivityAware, LifecycleOwner {
    /**
     * Stays null until onAttachedToEngine runs. The "init" branch checks it and replies with an
     * error instead of initializing ZYTracker when it is missing.
     */
    private var context: Context? = null
    private lateinit var channel: MethodChannel
    /**
     * Created in onAttachedToActivity. getLifecycle and onDetachedFromActivity both rely on that
     * call having happened first.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        onAttachedToEngine(
            flutterPluginBinding.applicationContext,
            flutterPluginBinding.binaryMessenger
        )
    }

    /**
     * The channel name must match the one used on the Dart side, because Flutter delivers messages
     * only to the handler registered under the same name.
     */
    private fun onAttachedToEngine(
        applicationContext: Context,
        messenger: BinaryMessenger
    ) {
        context = applicationContext
        channel = MethodChannel(
            messenger,
            "plugins.flutter.io/zy_analytics"
        )
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Removing the handler stops calls from reaching this instance. The stored context is
        // kept.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {

            "pushEvent" -> {
                // If the arguments are null, the event is null too, and pushEvent logs this and
                // still replies success(null).
                val event =
                    call.arguments?.let { it.toJson() }
                        ?.let { GsonUtils.INSTANCE.fromJson(it, TrackerEvent::class.java) }
                pushEvent(event, result)
            }
            "logEvent" -> {
                val event =
                    call.arguments?.let { it.toJson() }
                        ?.let { GsonUtils.INSTANCE.fromJson(it, TrackerEvent::class.java) }
                // Setting isLog to true makes pushEvent pass isLog = true to ZYTracker.pushEvent.
                // A null event is passed through unchanged for pushEvent to handle.
                val originalEvent: TrackerEvent?
                if (event != null) {
                    originalEvent = event
                    originalEvent.isLog = true
                } else {
                    originalEvent = event
                }
                pushEvent(originalEvent, result)
            }
            "trackPage" -> {
                // Replies with whatever trackPage returns. If parsing or the call throws, it
                // replies with an empty string instead of an error, so Dart still gets a value.
                try {
                    val json = call.arguments?.let { it.toJson() }
                    val event= json?.let { GsonUtils.INSTANCE.fromJson<TrackerEvent>(it, TrackerEvent::class.java) }
                    result.success(ZYTracker.trackPage(event?.trackId?:"", event?.custom?:""))
                } catch (e: Exception) {
                    result.success("")
                }
            }
            "trackLog" -> {
                val event =
                    call.arguments?.let { it.toJson() }
                        ?.let { GsonUtils.INSTANCE.fromJson(it, TrackerEvent::class.java) }
                // A missing trackId or custom is sent as an empty string rather than skipping the
                // call.
                ZYTracker.trackLog(event?.trackId?:"", event?.custom?:"")
                result.success(null)
            }
            "trackEvent" -> {
                val event =
                call.arguments?.let { it.toJson() }
                    ?.let { GsonUtils.INSTANCE.fromJson(it, TrackerEvent::class.java) }
                ZYTracker.trackEvent(event?.trackId?:"", event?.custom?:"")
                result.success(null)
            }
            "getUserId" -> try {
                // With no uid, "-1000" parses to the Long -1000. A non-numeric uid makes toLong
                // throw, and the catch replies with the Long -1000, so callers always receive a
                // number.
                result.success((ZYTracker.getUid() ?: "-1000").toLong())
            } catch (e: Exception) {
                result.success(-1000L)
            }
            "getZyDeviceId" -> try {

                // On failure this replies with the string "-1000", whereas getUserId falls back to
                // the Long -1000.
                result.success(ZYTracker.getDeviceId())
            } catch (e: Exception) {
                System.out.print("getZyDeviceId:$e")
                result.success("-1000")
            }
            "getFrontendLogId" -> try {

                result.success(ZYTracker.getFrontendLogId())
            } catch (e: Exception) {
                result.success("")
            }
            "setUserId" -> {
                // The arguments are parsed into TrackerUid, and its userId is handed to
                // ZYTracker.setUid as a string.
                val userId = call.arguments.toJson()
                    .let { GsonUtils.INSTANCE.fromJson(it, TrackerUid::class.java).userId }
                Log.d("ZyAnalyticsPlugin", "setUserId=>$userId")
                ZYTracker.setUid(userId.toString())
                result.success(null)
            }
            "init" -> {
                val json = call.arguments.toJson()
                val trackerInit = GsonUtils.INSTANCE.fromJson(json, TrackerInit::class.java)
                //是否是debug
                val isDebug = trackerInit.isDebug ?: false
                // isLogConsole is taken from isOnline and defaults to true when the field is
                // absent. isDebug defaults to false.
                val isLogConsole = trackerInit.isOnline ?: true
                println(trackerInit.config?.marketId)
                if (context == null) {
                    result.error("context is null", null, null)
                } else {
                    // Any missing config field becomes an empty string. The config is still built
                    // and init still runs.
                    val config = com.welvedex.zytracker.TrackerConfig(
                        trackerInit.config?.trackerKey ?: "",
                        trackerInit.config?.appId?:"",
                        trackerInit.config?.marketId?:""
                    )
                    // The cast requires the stored context to be an Application instance. The
                    // reply to "init" is not sent here; it comes later from initSuccess or onError
                    // in the callback below.
                    ZYTracker.init(
                        context as Application,
                        config,
                        isDebug,
                        isLogConsole,
                        null,
                        object : TrackerCallback {
                            // Returns the same fixed -1000 that the getUserId branch uses as its
                            // fallback.
                            override fun getUserId(): Long {
                                return -1000
                            }

                            override fun initSuccess() {
                                // Completes the pending "init" call with true, once ZYTracker
                                // reports that setup is done.
                                result.success(true)
                            }

                            override fun onError(e: Exception) {
                                Log.d("ZyAnalyticsPlugin", "onError=>$e")
                                // Completes the pending "init" call as an error. The exception's
                                // localized message is used as the error code.
                                result.error(e.localizedMessage, e.message, e)
                            }

                            // Every message goes to Logcat. Error and Core messages are also sent
                            // to ZYTracker as a real-time "real_time_log" event.
                            override fun log(type: LogType, msg: String) {
                                Log.i("prescription_trackerLog", "$type:$msg")
                                if (type == LogType.Error || type == LogType.Core) {
                                    ZYTracker.realTimeTrackEvent("real_time_log", msg)
                                }
                            }
                        }
                    )
                }
            }

            "getEventInfo"->try {
                result.success(ZYTracker.getEventInfo());
            } catch (e: Exception) {
                result.success("");
            }
            "pushViewEventFinish"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                // A null event is logged and answered with success(null). The return leaves
                // onMethodCall without calling trackViewEnd.
                if (event==null){
                    Log.e("ZyAnalyticsPlugin","arguments is null")
                    result.success(null)
                    return
                }
                ZYTracker.trackViewEnd(event.trackId?:"",event.custom?:"")
                result.success(null)
            }

            "pushViewEventStart"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                if (event==null){
                    Log.e("ZyAnalyticsPlugin","arguments is null")
                    result.success(null)
                    return
                }
                ZYTracker.trackViewStart(event.trackId?:"",event.custom?:"")
                result.success(null)
            }
            "pushCustomEvent"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                if (event==null){
                    Log.e("ZyAnalyticsPlugin","arguments is null")
                    result.success(null)
                    return
                }
                // Unlike the view start and end branches, this one also forwards pageId,
                // defaulting to an empty string.
                ZYTracker.pushCustomEvent(event.trackId?:"",event.custom?:"",event.pageId?:"")
                result.success(null)
            }
            "pushPageStayTime"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }

                // This logging runs before the null check, so when the arguments are missing it
                // prints null for every field.
                Log.e("ZyAnalyticsPlugin"," pageId = ${event?.pageId} startTime = ${event?.startTime} durationTime = ${event?.durationTime} ")

                if (event==null){
                    Log.e("ZyAnalyticsPlugin","arguments is null")
                    result.success(null)
                    return
                }
                // A missing startTime or durationTime becomes 0, and a missing uuid becomes an
                // empty string.
                ZYTracker.pushStayEvent(event.pageId?:"",event.startTime?:0,event.durationTime?:0,event.uuid?:"");
                result.success(null)
            }
            "getPlatformVersion" -> result.success("Android " + Build.VERSION.RELEASE)
            "trackPageFinish"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                // There is no null check here. With no arguments, ZYTracker still gets an empty
                // trackId, zero times and an empty masterId. startTime and durationTime are
                // converted to Long before the call.
                ZYTracker.trackPageFinish(event?.trackId?:"",event?.startTime?.toLong()?:0,event?.durationTime?.toLong()?:0,event?.masterId?:"");
                result.success(null)

            }
            "pushEventImmediately"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                // The safe call skips the assignment when the event is null. Otherwise the flag
                // reaches ZYTracker.pushEvent as immediatelyUpload = true.
                event?.immediatelyUpload = true
                pushEvent(event, result)
            }
            "pushPVEvent"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                if (event==null){
                    Log.e("ZyAnalyticsPlugin","arguments is null")
                    result.success(null)
                    return
                }
                // Replies with the value returned by pushPVEvent rather than null.
                result.success(ZYTracker.pushPVEvent(event.trackId?:"",event.custom?:""))
            }
            "pushEventWithOther"->{
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                pushEvent(event,result)
            }

            "setEventInfo"-> {
                // Passes the raw arguments through toString instead of the toJson and Gson path
                // the other branches use.
                ZYTracker.setEventInfo(call.arguments.toString())
                result.success(null)
            }
            "addTrackCustomEvent"->{
                // Logs only the "custom" argument, then follows the same pushEvent path as
                // "pushEventWithOther".
                Log.d("ZyAnalyticsPlugin","method=>${call.method}  arguments=>${call.argument<Any>("custom")}")
                val event=call.arguments?.let { it.toJson() }?.let { GsonUtils.INSTANCE.fromJson(it,TrackerEvent::class.java) }
                pushEvent(event,result)
            }

            else -> result.notImplemented()
        }
    }
    /**
     * Shared by pushEvent, logEvent, pushEventImmediately, pushEventWithOther and
     * addTrackCustomEvent. Exceptions thrown while reading fields or inside ZYTracker.pushEvent
     * are caught and ignored. As a result, every path through here replies success(null) exactly
     * once.
     */
    private fun pushEvent(event: TrackerEvent?, result: Result) {
        if (event==null){
            Log.e("ZyAnalyticsPlugin","arguments is null")
            result.success(null)
            return
        }
        try {
            val traceId = event.trackId?:"";
            val eventName = event.eventName?:"";
            val id = event.custom?:""
            val pageId = event.pageId?:"";
            val startTime = event.startTime?:0;
            val durationTime = event.durationTime?:0;
            val refererId = event.referrerId?:"";
            val sourceEventId = event.sourceEventId?:"";
            val immediatelyUpload = event.immediatelyUpload?:false;
            val log = event.isLog?:false
            // actionType defaults to "EVENT". The later parameters are passed by name, so the
            // argument order does not matter for them.
            ZYTracker.pushEvent(traceId,eventName,id,pageId, event.actionType?:"EVENT",startTime,durationTime,referrerId = refererId,sourceEventId = sourceEventId,immediatelyUpload = immediatelyUpload,isLog = log)
        }catch (e : Exception){
        }
        result.success(null)
    }
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry;
    }

    /**
     * A new registry is created on every activity attach and starts in CREATED. It never moves
     * past CREATED before it reaches DESTROYED.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        lifecycleRegistry = LifecycleRegistry(this);
        lifecycleRegistry.currentState = Lifecycle.State.CREATED;
    }

    /**
     * Configuration changes leave the registry in its current state.
     */
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}
    override fun onDetachedFromActivity() {
        // Moving to DESTROYED tells any observers of this LifecycleOwner that the activity link
        // has ended.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED;
    }
}
