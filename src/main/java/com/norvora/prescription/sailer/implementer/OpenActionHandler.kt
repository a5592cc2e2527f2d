/*
 * Handles the "open" web action on the UI thread. It first decides whether to answer the JS call
 * now or to defer the answer until the page returns, which happens only when param contains
 * "sailerAwait=true" and the host is a SailerWebActivity. It then routes the trimmed param. A url
 * starting with "native" is split into a target and a payload for startIntent. Any other url opens
 * PrescriptionActivity with the url as its extra. startIntent maps each target to an IM Flutter
 * page, the login screen or the public web page.
 */
package com.norvora.prescription.sailer.implementer

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.welletix.im.model.IMConsultModel
import com.welletix.im.model.RichLinkModel
import com.welletix.jkysbase.GsonUtil
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.activity.SailerWebActivity
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.im.IMFlutterHelper
import com.norvora.prescription.event.ReLoadIndexEvent
import com.norvora.prescription.login.LoginActivity
import com.norvora.prescription.sailer.bll.activity.PrescriptionActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Description：open action  打开处方单页面
 */
class OpenActionHandler : SailerActionHandler() {
    override fun handlerUrl(
        action: String?,
        param: String?,
        activity: Activity?,
        webKit: WebView?,
        callId: String?
    ): Boolean {
        // The method returns true for "open" even when nothing opens, because all the work runs
        // later in the posted UI block.
        return when (action) {
            "open" -> {

                // If activity is null, nothing runs and no callback is sent, yet true is still
                // returned.
                activity?.runOnUiThread {
                    var openUrlAwait = false // 页面返回是否刷新
                    // This is a plain substring test, so the flag can appear anywhere in param.
                    if (param != null && param.contains("sailerAwait=true")) { // 页面返回刷新
                        if (activity is SailerWebActivity)
                        {
                            activity.isNeedRefresh = true
                            openUrlAwait = true
                        }
                    }
                    if (openUrlAwait) { // 页面返回刷新
                        // On the deferred path the call id and view are kept on the handler
                        // instead of replying, so this method sends no success callback.
                        currentCallId = callId
                        currentXWalkView = webKit
                    } else { // 返回不刷新为默认情况
                        // On this path the reply is sent before any page opens, and the !! throws
                        // if no proxy helper is set.
                        SailerManagerHelper.sailerProxyHelper!!
                                .jsOnSuccessCallBack(callId, activity, webKit)
                    }

                    // a null param opens nothing; the trim also drops control characters as well
                    // as spaces.
                    var nativeUrl = param?.trim { it <= ' ' } ?: return@runOnUiThread
                    if (nativeUrl.startsWith("native")) {
                        // the "native//" form is stripped from the trimmed url itself
                        val trimmedUrl = nativeUrl
                        nativeUrl = Regex("native://").replaceFirst(trimmedUrl, "")
                        if (nativeUrl.contains("native//")) {
                            nativeUrl = Regex("native//").replaceFirst(trimmedUrl, "")
                        }
                        val str = nativeUrl.split(":").toTypedArray()
                        if (str.isNotEmpty()) {
                            nativeUrl = nativeUrl.replaceFirst("${str[0]}:", "")
                            startIntent(str[0], activity, nativeUrl)
                        }
                    } else {
                        // Non-native urls go to PrescriptionActivity as trimmed, with no prefix
                        // removed.
                        startIntentBllActivity(activity, nativeUrl)
                    }

                }
                true

            }
            else -> false
        }
    }


    /**
     * @param target    打开目标配置
     * @param param     json字符串 ，不同的打开目标，会解析不同的实体参数
     */
    private fun startIntent(target: String?, activity: Activity, param: String?) {

        // "notify-entry-chat" and any unlisted target do nothing.
        when (target) {
            "notify-entry-chat" -> {
            }
            "page-consultation-service-im" -> {
                // The payload is parsed as IMConsultModel JSON.
                val imConsultModel = GsonUtil.getCommonGson().fromJson(param, IMConsultModel::class.java)
                // An attached rich link is marked to be sent directly when the chat opens.
                if (imConsultModel.richLink != null) {
                    imConsultModel.richLink.setOpt(RichLinkModel.IMOption.DIRECT_SENDING_RICHLINK)
                }
                // The chat page is opened for the model's IM group, and the Flutter activity is
                // launched only after the Flutter side reports success.
                IMFlutterHelper.openPage(
                    "chat_page",
                    mutableMapOf("groupId" to imConsultModel.imGroupId),
                    object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            // The index reload event is posted before the chat activity starts.
                            EventBus.getDefault().post(ReLoadIndexEvent())
                            // withCachedEngine needs an engine cached under "im_engine_id" at
                            // launch, or the activity cannot start.
                            activity.startActivity(
                                FlutterActivity.withCachedEngine("im_engine_id")
                                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                                    .build(activity))
                        }

                        override fun error(
                            errorCode: String?,
                            errorMessage: String?,
                            errorDetails: Any?
                        ) {
                            // On failure the error is only logged and no page opens.
                            Timber.d("errorCode:$errorCode   errorMessage:$errorMessage")

                        }

                        override fun notImplemented() {
                            Timber.d("notImplemented")
                        }
                    })
            }
            "page-group-list" -> {
                // The group list opens with no arguments, and unlike the chat page it posts no
                // reload event.
                IMFlutterHelper.openPage("group_page", mutableMapOf(),
                    object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            activity.startActivity(
                                FlutterActivity.withCachedEngine("im_engine_id")
                                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                                    .build(activity))
                        }

                        override fun error(
                            errorCode: String?,
                            errorMessage: String?,
                            errorDetails: Any?
                        ) {
                            Timber.d("errorCode:$errorCode   errorMessage:$errorMessage")

                        }

                        override fun notImplemented() {
                            Timber.d("notImplemented")
                        }
                    }
                )
            }
            "login" -> {
                activity.run {
                        val intent = Intent(activity, LoginActivity::class.java)
                        intent.putExtra("forceLogin", true)
                        // Inside this branch target is always "login", so that is the value put in
                        // the "action" extra.
                        intent.putExtra("action", target)
                        activity.startActivity(intent)
                    }

                }

            "page-public-web" -> { //打开native页面，参数为pageToUrl
                // The payload left after "page-public-web:" is used as the page url.
                startIntentBllActivity(activity, param)
            }
        }
    }

    /**
     * 跳转到 sailer.bll 模块的页面
     */
    private fun startIntentBllActivity(activity: Activity, param: String?) {
        val intent = Intent(activity, PrescriptionActivity::class.java)
        // The url travels to PrescriptionActivity under the PageToUrl extra key.
        intent.putExtra(PageToUrl, param)
        activity?.startActivity(intent)
    }
}
