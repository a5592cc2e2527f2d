/*
 * Connects a Flutter app to AVChatKitManager through a method channel for login, clearing the
 * login cache, starting, ending and querying calls, and forwards call-state changes to Flutter as
 * JSON over an event channel. The channels are created when the plugin is attached to the engine.
 * The activity reference and the call-state observer are set when it is attached to an activity.
 * startAVChat and endAVChat fail with code 1024 until an activity is present, and state events
 * reach Flutter only after onListen has supplied a sink. The Result of the latest method call is
 * kept in a field so onActivityResult can answer it later.
 */
package com.peldebex.flutter.flutter_avchat

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.CallState
import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.beans.CallingInfoExtra
import com.peldebex.avchat.manager.beans.CallingInfoExtraBean
import com.peldebex.avchat.manager.constant.AVChatOutCallType
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.ext.GsonUtils
import com.peldebex.avchat.manager.ext.toJson
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.launch

/** FlutterAvchatPlugin */
class FlutterAvchatPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Carries call-state JSON from onCallState to Flutter; its name must match the one the Dart
     * side listens on.
     */
    private lateinit var eventChannel: EventChannel

    /**
     * Set in onListen and cleared in onCancel; while null, onCallState still runs but its event is
     * dropped, not buffered.
     */
    private var mEventSink: EventChannel.EventSink? = null
    private var activity: Activity? = null
    private var activityPluginBinding: ActivityPluginBinding? = null
    /**
     * Overwritten on every onMethodCall, so onActivityResult replies through whichever call's
     * Result was stored last.
     */
    private var result: Result? = null

    /**
     * Kept as a field so the same instance passed to observeForever can be passed to
     * removeObserver in onDetachedFromActivity.
     */
    private val callStateObserver = Observer<CallState> { callState ->
        onCallState(callState)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.peldebex.flutter.flutter_avchat/flutter_avchat")
        channel.setMethodCallHandler(this)

        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger , "com.peldebex.flutter.flutter_avchat/flutter_avchat_state")
        eventChannel.setStreamHandler(this)
    }

    /**
     * observeForever is not tied to any lifecycle, so the observer stays registered until
     * onDetachedFromActivity removes it, including across configuration changes.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        activity = activityPluginBinding?.activity
        binding.addActivityResultListener(this)

        AVChatKitManager.callStateLiveData.observeForever(callStateObserver)
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result
    ) {
        // Stored for onActivityResult; the branches below answer through the parameter directly.
        this.result = result
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        }else if(call.method == "login"){
            var loginType: String? = null
            // The argument is compared as a whole string, in the form of a Dart enum's toString;
            // any other value, including null, leaves loginType null.
            if (call.arguments == "LoginType.TX_Login") {
                loginType = "TRTC"
            }else if(call.arguments == "LoginType.YX_Login"){
                loginType = "NERTCv1"
            }else{
                loginType = null
            }
            // Every callback path answers exactly once, and failures and exceptions both report
            // false rather than a channel error.
            AVChatKitManager.login(object : AVChatLoginCallback {

                override fun onSuccess() {
                    result.success(true)
                }

                override fun onFailed(code: Int) {
                    result.success(false)
                }

                override fun onException(exception: Throwable?) {
                    result.success(false)
                }

            }, loginType)
        }else if (call.method == "clearLoginCache"){
            val activity = activity
            (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                AVChatKitManager.clearLoginCache()
                result.success("success")
            } ?: result.error("1024", "activity empty or is not LifecycleOwner", "")
        } else if (call.method == "startAVChat") {
            val activity = activity
            if (activity == null){
                result.error("1024", "activity empty","")
                return
            }
            // Every argument is an optional string read from the argument map, so a missing key
            // yields null.
            val receiveAccount = call.argument<String>("receiveAccount")
            val callName = call.argument<String>("callName")
            val title = call.argument<String>("title")
            var groupId = call.argument<String>("groupId")
            val videoFrom = call.argument<String>("videoFrom")
            val prescriptionId = call.argument<String>("prescriptionId")
            val bizNo = call.argument<String>("bizNo")
            val systemType = call.argument<String>("systemType")
            val scene = call.argument<String>("scene")
            // TextUtils.isEmpty treats both null and "" as empty, so either value rejects the
            // call.
            if (TextUtils.isEmpty(receiveAccount)){
                result.error("1024", "receiveAccount empty","")
                return
            }
            if (TextUtils.isEmpty(callName)){
                result.error("1024", "callName empty","")
                return
            }
            // A missing or empty groupId becomes "0" before it is passed on.
            if (TextUtils.isEmpty(groupId)){
                groupId = "0";
            }

            Log.d("FlutterAvchatPlugin", "outgoingCall1")

            // Bundles the arguments so startOutgoingCall can run later on the UI thread; that
            // runnable, not this method, answers result.
            val r = OutgoingCallRunnable(title, callName, groupId, videoFrom, prescriptionId, scene, this, receiveAccount, bizNo, systemType, result)

            if(activity == null){
                result.error("1024", "activity empty","")
            }else{
                // The reply reaches Flutter only after the posted runnable runs, which is after
                // onMethodCall has returned.
                activity?.runOnUiThread(r)
            }

        }else if(call.method == "isAVChatting"){
            // 当前是否呼叫中
            result.success(AVChatKitManager.isAVChatting())
        }else if(call.method == "endAVChat"){

            val activity = activity
            if (activity == null){
                result.error("1024", "activity empty","")
                return
            }

            Log.d("FlutterAvchatPlugin", "endAVChat1")

            // hangUp is posted to the UI thread, and success is returned at once without waiting
            // for it to run or finish.
            this.activity?.runOnUiThread {
                AVChatKitManager.hangUp(this.activity!!)
            }

            Log.d("FlutterAvchatPlugin", "endAVChat2")
            result.success("success")
        } else {
            // Any method name not matched above is reported as not implemented.
            result.notImplemented()
        }
    }

    /**
     * Turns each LiveData emission into a StateData, serializes it with toJson and pushes it to
     * the event sink.
     */
    private fun onCallState(callState: CallState?) {
        Log.d("FlutterAvchatPlugin","state:${callState?.state}：：：${mEventSink == null}")
        try {
            // A null CallState or null state is reported as INVALID.
            val state: CallStateEnum = callState?.state ?: CallStateEnum.INVALID
            val extraData: String? = callState?.extraData
            // extraData is JSON that is parsed back into CallingInfoExtra. Malformed JSON throws,
            // lands in the catch below and sends no event for that state.
            val extra: CallingInfoExtra? = if (extraData != null) {
                GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java)
            } else {
                null
            }
            val error: CallError? = callState?.error
            val data = StateData(extra, state, error)
            mEventSink?.success(data.toJson())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Detaches both channel handlers so the engine stops routing calls and stream requests to this
     * instance.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    /**
     * p1 is the sink Flutter listens on; the listen argument p0 is ignored.
     */
    override fun onListen(p0: Any?, p1: EventChannel.EventSink?) {
        mEventSink = p1
    }

    override fun onCancel(p0: Any?) {
        mEventSink = null
    }

    /**
     * The activity reference and result listener are released on configuration changes and taken
     * again from the new binding; the state observer stays registered.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activityPluginBinding?.removeActivityResultListener(this)
        activityPluginBinding = null
        activity = null
    }

    /**
     * Only the activity and the result listener are taken again, because the observer was never
     * removed for the configuration change.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        activity = binding.activity
        binding.addActivityResultListener(this)
    }

    /**
     * Handles only request code 1000 with RESULT_OK. A true "result" extra answers success, and a
     * false or missing one answers error 1024. Returning true marks the result consumed, and every
     * other case returns false so other listeners can handle it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                val permissionResult = data?.getBooleanExtra("result", false) ?: false
                if (permissionResult) {
                    result?.success("success")
                } else {
                    result?.error("1024", "permission Denied", "")
                }
                return true
            }
        }
        return false
    }

    /**
     * A full detach also unregisters the state observer, so no events are produced until a new
     * activity attaches.
     */
    override fun onDetachedFromActivity() {
        AVChatKitManager.callStateLiveData.removeObserver(callStateObserver)
        activityPluginBinding?.removeActivityResultListener(this)
        activityPluginBinding = null
        activity = null
    }

    companion object{
        //拨打电话
        private fun startOutgoingCall(title: String?, callName: String?, groupId: String?, videoFrom: String?, prescriptionId: String?, scene: String?, plugin: FlutterAvchatPlugin, receiveAccount: String?, bizNo: String?, systemType: String?, result: Result){
            // Any exception is reported as error 1024 carrying the exception text. This covers a
            // null activity, receiveAccount or callName hitting !!, and an unknown scene name in
            // valueOf.
            try {
                // Positional arguments: title fills two slots, with null turned into "", and scene
                // is passed here as well as used for the call type below.
                val callingInfoExtraBean = CallingInfoExtraBean(
                    callName,
                    groupId,
                    title ?: "",
                    videoFrom,
                    prescriptionId,
                    title ?: "",
                    null,
                    null,
                    scene,
                    null
                )
                // The bean is wrapped and serialized to JSON as the extra string handed to the
                // manager.
                val callingInfoExtra = CallingInfoExtra(callingInfoExtraBean)

                // scene must be the exact name of an AVChatOutCallType constant, and null falls
                // back to DRUGSTORE_PATIENT_TO_DOCTOR. For example, scene "foo" makes valueOf
                // throw IllegalArgumentException, which is answered as error 1024.
                AVChatKitManager.outgoingCallFullScreen(
                    plugin.activity!!,
                    receiveAccount!!,
                    callName!!,
                    callingInfoExtra.toJson(),
                    bizNo,
                    systemType,
                    AVChatOutCallType.valueOf(scene ?: "DRUGSTORE_PATIENT_TO_DOCTOR")
                )

                // Success means only that outgoingCallFullScreen returned without throwing; later
                // call progress arrives through onCallState.
                result.success("success")

                Log.d("FlutterAvchatPlugin", "outgoingCall2")
            }catch (e: Exception){
                result.error("1024", e.toString(),"")
            }
        }
    }

    /**
     * Holds a snapshot of the startAVChat arguments so the call can be started from runOnUiThread.
     */
    class OutgoingCallRunnable: Runnable {

        private val title: String?
        private val callName: String?
        private val groupId: String?
        private val videoFrom: String?
        private val prescriptionId: String?
        private val scene: String?
        private val plugin: FlutterAvchatPlugin
        private val receiveAccount: String?
        private val bizNo: String?
        private val systemType: String?
        private val result: Result

        constructor(title: String?, callName: String?, groupId: String?, videoFrom: String?, prescriptionId: String?, scene: String?, plugin: FlutterAvchatPlugin, receiveAccount: String?, bizNo: String?, systemType: String?, result: Result){
            this.title = title
            this.callName = callName
            this.groupId = groupId
            this.videoFrom = videoFrom
            this.prescriptionId = prescriptionId
            this.scene = scene
            this.plugin = plugin
            this.receiveAccount = receiveAccount
            this.bizNo = bizNo
            this.systemType = systemType
            this.result = result
        }

        /**
         * Delegates unchanged to the companion function, which answers result itself.
         */
        override fun run() {
            FlutterAvchatPlugin.startOutgoingCall(title, callName, groupId, videoFrom, prescriptionId, scene, plugin, receiveAccount, bizNo, systemType, result)
        }

    }
}
