/*
 * Bridges native Android code and a cached Flutter engine over one method channel. The no-argument
 * init must run first: it starts the engine once, caches it under im_engine_id, and creates the
 * channel with a handler for calls coming from Dart. The handler covers permission checks,
 * logging, opening a web page and logging out. The remaining methods send calls from native code
 * to Dart and do nothing while methodChannel is still null. A failed configuring init sends the
 * user back to the login screen, whereas loginSuccess and loginOut only log failures.
 */
package com.zenmetix.prescription.im

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.welletix.permission.PermissionUtil
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.welvedex.base.toast.ZYToast
import com.zenmetix.prescription.utils.tracker.TrackerLog
import com.zenmetix.prescription.utils.toJson
import com.zenmetix.prescription.App
import com.norvora.prescription.login.LoginActivity
import com.norvora.prescription.login.LoginHelper
import com.norvora.prescription.sailer.bll.activity.PrescriptionActivity
import com.norvora.prescription.utils.PagesHelper
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import timber.log.Timber

object IMFlutterHelper {

    /**
     * Null until init() runs, and never replaced afterwards, so repeated init calls reuse the same
     * engine.
     */
    var flutterEngine : FlutterEngine? = null

    fun init(){
        if (flutterEngine == null) {

            flutterEngine = FlutterEngine(App.INSTANCE)
            // Running the default entrypoint here starts Dart before any Flutter view attaches
            // through the cache id.
            flutterEngine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

            FlutterEngineCache.getInstance().put("im_engine_id", flutterEngine)
        }

        // The channel is rebuilt on every init call, even when the engine already existed, so the
        // new handler replaces the previous one.
        methodChannel =MethodChannel(flutterEngine?.dartExecutor, INTERACTIVE_CHANNEL_NAME)
        methodChannel?.setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                // Unlisted methods never send a result back to Dart.
                when (call.method) {
                    "checkFloating" -> {
                        // Replies false at once when no activity is on top, since the dialogs
                        // below need one.
                        val topAvtivity = PagesHelper.getTopActivity()
                        if (topAvtivity == null) {
                            result.success(false)
                            return
                        }
                        val overlay = PermissionUtils.checkPermission(topAvtivity)
                        if (!overlay) {
                            // When overlay permission is missing, the reply waits for this
                            // dialog's callback and then the permission result, so Dart gets true
                            // or false only after the user acts.
                            PermissionUtil.showFloatingJumpDialog(topAvtivity) {
                                PermissionUtils.requestPermission(
                                    topAvtivity,
                                    object : OnPermissionResult {

                                        override fun permissionResult(isOpen: Boolean) {
                                            if (isOpen) {
                                                result.success(true)
                                            } else {
                                                PermissionUtil.showPermissionsToast(
                                                    topAvtivity.applicationContext, "悬浮窗"
                                                )
                                                result.success(false)
                                            }
                                        }
                                    }
                                )
                            }

                        } else {
                            result.success(true)
                        }
                    }
                    "checkReadPhoneState" -> {
                        val topAvtivity = PagesHelper.getTopActivity()
                        if (topAvtivity == null) {
                            result.success(false)
                            return
                        }
                        // Unlike checkFloating, this branch does not wait: it answers false right
                        // after showing the jump dialog.
                        if (ActivityCompat.checkSelfPermission(
                                topAvtivity,
                                Manifest.permission.READ_PHONE_STATE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            PermissionUtil.showPermissionsJumpDialog(
                                PagesHelper.getTopActivity(),
                                "您未允许「电话」权限，请先前往开启",
                                null,
                                "电话",
                                1,
                                false
                            )
                            result.success(false)
                        } else {
                            result.success(true)
                        }
                    }

                    "showPermissionForbiddenDialog" ->{
                        // The arguments' string form serves as both message and permission name,
                        // and the reply is null whether or not a dialog was shown.
                        if (PagesHelper.getTopActivity() != null && !PagesHelper.getTopActivity()!!.isFinishing) {
                            PermissionUtil.showPermissionsJumpDialog(
                                PagesHelper.getTopActivity(),
                                call.arguments.toString(),null, call.arguments.toString(),
                                1,
                                false
                            )
                        }
                        result.success(null)
                    }

                    "im_log_save" ->{
                        // Arguments are serialized to JSON first, so a map or list from Dart is
                        // logged as text.
                        TrackerLog.flutterIMlog("save_log",call.arguments.toJson())
                        result.success(null)
                    }

                    "im_openWeb" ->{
                        // A missing url argument yields null, which is still logged and put into
                        // the intent.
                        var url = call.argument<String>("url")
                        TrackerLog.flutterIMlog("openWeb",url)
                        var intent = Intent(App.INSTANCE, PrescriptionActivity::class.java)
                        intent.putExtra(SailerActionHandler.PageToUrl,url)
                        // Needed because the activity is started from the application context
                        // rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        App.INSTANCE.startActivity(intent)
                        result.success("success")
                    }

                    "im_logout" ->{
                        Timber.d("im 登出")
                        // Native logout runs first, and CLEAR_TASK then removes every activity in
                        // the task, so back cannot return to logged-in screens.
                        LoginHelper.getInstance().LoginOut("flutter")
                        var intent = Intent(App.INSTANCE, LoginActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        App.INSTANCE.startActivity(intent)
                        result.success("success")
                    }

                }
            }

        })
    }


    /**
     * Set only by init(). Every outgoing call goes through a safe call, so before init() nothing
     * is sent.
     */
    var methodChannel: MethodChannel? = null


    /**
     * Sends the host, static_host, ws_host, token, userId and name keys to Dart as one JSON
     * string, and requires the no-argument init() first.
     */
    fun init(
        host: String,
        static_host: String,
        ws_host: String,
        token: String?,
        userId: Long?,
        name: String?
    ) {

        val map = mapOf(
            "host" to host,
            "static_host" to static_host,
            "ws_host" to ws_host,
            "token" to token,
            "userId" to userId,
            "name" to name
        )

        methodChannel?.invokeMethod("init", map.toJson(), object : MethodChannel.Result {

            override fun success(result: Any?) {
                Timber.d("init success")
            }

            // An error and a missing Dart handler both lead to a toast saying login failed and a
            // restart at LoginActivity with a cleared task.
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                ZYToast.toast(App.INSTANCE,"登录失败")
                var intent = Intent(App.INSTANCE, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                App.INSTANCE.startActivity(intent)
            }

            override fun notImplemented() {
                ZYToast.toast(App.INSTANCE,"登录失败")
                var intent = Intent(App.INSTANCE, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                App.INSTANCE.startActivity(intent)
            }
        })
    }


    fun loginSuccess(token: String, userId: Long, name: String) {
        val map = mapOf(
            "token" to token,
            "userId" to userId,
            "name" to name
        )

        // Failures are only logged, so native code continues whatever Dart answers.
        methodChannel?.invokeMethod("loginSuccess", map.toJson(), object : MethodChannel.Result {
            override fun success(result: Any?) {
                Timber.d("loginSuccess success")
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                Timber.d("loginSuccess error  " + errorMessage)
            }

            override fun notImplemented() {
                Timber.d("loginSuccess notImplemented")
            }
        })
    }

    fun loginOut() {
        // The event is logged before the call, so it is recorded even while methodChannel is null.
        TrackerLog.flutterIMlog("loginOut",null)
        methodChannel?.invokeMethod("loginOut", null, object : MethodChannel.Result {
            override fun success(result: Any?) {
                Timber.d("loginOut success")
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                Timber.d("loginOut error  " + errorMessage)
            }

            override fun notImplemented() {
                Timber.d("loginOut notImplemented")
            }
        })
    }

    /**
     * 打开页面
     */
    fun openPage(path: String, arguments: MutableMap<String, Any?>, result: MethodChannel.Result) {
        // Writes into the caller's map, replacing any existing path entry, and passes Dart's reply
        // straight to the caller's result.
        arguments["path"] = path
        methodChannel?.invokeMethod("openPage", arguments.toJson(), result)
    }

    /**
     * 打开页面
     */
    fun openWaitPage(arguments:String,result: MethodChannel.Result) {
        // The string goes as given to the same openPage method, without adding a path or
        // serializing.
        methodChannel?.invokeMethod("openPage", arguments, result)
    }


}
