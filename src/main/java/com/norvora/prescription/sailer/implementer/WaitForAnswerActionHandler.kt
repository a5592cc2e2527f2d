/*
 * Handles the "waitForAnswer" action by opening a Flutter page where a video consultation waits to
 * be answered. It first checks the floating-window permission; if it is missing, a dialog leads to
 * the system request. It then requests camera, microphone and phone-state permissions. After that,
 * on the UI thread, it adds the path and store name to the JSON param and asks IMFlutterHelper to
 * open the page. Each outcome goes back to the web page as a success or fail callback with the
 * same callId.
 */
package com.norvora.prescription.sailer.implementer

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.webkit.WebView
import com.welletix.permission.PermissionUtil
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.nimlibrary.AVCallCenter
import com.norvora.prescription.event.ReLoadIndexEvent
import com.zenmetix.prescription.im.IMFlutterHelper
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import timber.log.Timber

/**
 * 等待接诊的视频通话页
 */
class WaitForAnswerActionHandler : SailerActionHandler() {
    override fun handlerUrl(
        action: String,
        param: String?,
        activity: Activity?,
        webKit: WebView?,
        callId: String?
    ): Boolean {
        // Stays false only when the action is something other than "waitForAnswer".
        var handler = false
        if ("waitForAnswer" == action) {
            Timber.d("waitForAnswer>>>>>>>$param")
            // With no activity, the action counts as handled, but no callback is sent to the page.
            if (activity == null) return true
            if (!PermissionUtils.checkPermission(activity)) {
                //弹窗
                PermissionUtil.showFloatingJumpDialog(activity) {
                    // The system request starts only after the user accepts the dialog, and its
                    // result arrives later through permissionResult.
                    PermissionUtils.requestPermission(activity,object : OnPermissionResult{
                        override fun permissionResult(isOpen: Boolean) {
                            if (isOpen) {
                                innerWaitForAnswer(activity,param, callId, webKit)
                            } else  {
                                // On denial, the user sees a toast naming the floating-window
                                // permission and the page receives a failure.
                                PermissionUtil.showPermissionsToast(activity.applicationContext,"悬浮窗")
                                SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit, "参数解析失败")
                            }
                        }

                    })
                }
            } else {
                innerWaitForAnswer(activity,param, callId, webKit)
            }
            // True is returned at once, even though the permission steps and the page opening
            // finish later.
            handler = true
        }
        return handler
    }

    private fun innerWaitForAnswer(
        activity: Activity?,
        param: String?,
        callId: String?,
        webKit: WebView?
    ) {
        // The first block does the page work once the permissions succeed. The second block only
        // reports a failure to the page.
        PermissionUtil.requestPermissionAndWork(activity, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        ), false, {
            // If the activity is null here, the whole block is skipped and no callback is sent.
            activity?.runOnUiThread {
                try {
                    if (TextUtils.isEmpty(param)) {
                        SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(
                            callId,
                            activity, webKit, "参数解析失败"
                        )
                        return@runOnUiThread
                    }
                    val nickname = AVCallCenter.sInstance.myName
                    // For example, {"id":"1"} becomes
                    // {"id":"1","path":"wait_page","store_name":<myName>}. Text that is not a JSON
                    // object throws and lands in the catch below. If myName is null, org.json
                    // leaves out store_name.
                    val jsonObject = JSONObject(param)
                        .put("path", "wait_page")
                        .put("store_name", nickname)
                    val result = jsonObject.toString()
                    IMFlutterHelper.openWaitPage(result,object :MethodChannel.Result{
                        // The order is: post the refresh event, notify the page, then start a
                        // transparent FlutterActivity. That activity relies on an engine already
                        // cached under "im_engine_id", so the wait page shows over the current
                        // screen.
                        override fun success(result: Any?) {
                            //操作成功 刷新等待首页
                            EventBus.getDefault().post(ReLoadIndexEvent())
                            SailerManagerHelper.sailerProxyHelper?.jsOnSuccessCallBack(callId, activity, webKit)
                            activity.startActivity(
                                FlutterActivity.withCachedEngine("im_engine_id")
                                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                                    .build(activity)
                            )
                        }

                        override fun error(
                            errorCode: String?,
                            errorMessage: String?,
                            errorDetails: Any?
                        ) {
                            Timber.d("errorCode:$errorCode  errorMessage:$errorMessage")
                            SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit,"页面处理失败")
                        }

                        // An error and a missing Flutter method both give the page the same
                        // failure message.
                        override fun notImplemented() {
                            Timber.d("notImplemented")
                            SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit,"页面处理失败")
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit, "json参数解析失败")
                }
            }
        }, {
            SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(
                callId,
                activity, webKit, "参数解析失败"
            )
        })
    }
}
