/*
 * Hosts the Flutter UI and answers its calls on the native channel. Each method name is dispatched
 * in one when block to a native action such as upgrade checks, login state, notification channels,
 * float-window permission, mini program launch, face recognition or ID card OCR, and unmatched
 * names go to HostHelper. Calls that finish in another activity or later callback store their
 * MethodChannel.Result in _result, and openWechatMiniProgram or onActivityResult answers it. Only
 * one such reply can be pending at a time. Coroutine cases run on lifecycleScope and reply when
 * their work ends.
 */
package com.zenmetix.prescription.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.lifecycle.lifecycleScope
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.R
import com.peldebex.mobile.ocr.ui.camera.CameraActivity
import com.peldebex.mobile.ocr.ui.entity.OcrResult
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.igexin.sdk.PushManager
import com.zenmetix.prescription.App
import com.zenmetix.prescription.AppHelper
import com.zenmetix.prescription.config.AppConfig
import com.zenmetix.prescription.entity.FaceRecognitionModel
import com.zenmetix.prescription.entity.OCRParam
import com.zenmetix.prescription.entity.OCRResult
import com.zenmetix.prescription.entity.UserData
import com.zenmetix.prescription.repository.UserInfoRepository
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.repository.UtilsRepository
import com.zenmetix.prescription.ui.facerecognition.FaceRecognitionActivity
import com.zenmetix.prescription.utils.ChannelUtil
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.utils.HookFlutterClipBordUtil
import com.zenmetix.prescription.utils.HostHelper
import com.zenmetix.prescription.utils.NotificationUtil
import com.zenmetix.prescription.utils.PrivacySentryHelp
import com.zenmetix.prescription.utils.toJson
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.meituan.android.walle.WalleChannelReader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welvedex.http.ZyHttp
import dagger.hilt.android.AndroidEntryPoint
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import timber.log.Timber

@AndroidEntryPoint(FlutterFragmentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Preferences file read by the old-user-info cases; it is fetched from App.INSTANCE when the
     * activity is constructed, not lazily.
     */
    private val sharedPreferences: SharedPreferences =
        App.INSTANCE.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)

    /**
     * Pending reply for calls answered later (face recognition, mini program, OCR). Being
     * lateinit, reading it before any of those calls throws, and each new such call overwrites the
     * previous one, so an older reply is never answered.
     */
    private lateinit var _result: MethodChannel.Result

    /**
     * Channel for calling into Dart; null until configureFlutterEngine runs.
     */
    var methodChannel: MethodChannel? = null

    companion object {
        const val FLUTTER_CHANNEL_NAME = "com.zenmetix.prescription/flutter"
        const val NATIVE_CHANNEL_NAME = "com.zenmetix.prescription/native"
        /**
         * Matched in onActivityResult to read the camera's OCR result.
         */
        const val REQUEST_CODE_CAMERA = 102
        /**
         * Default side when OCR arguments give no contentType; any other side value is sent to the
         * camera as back.
         */
        const val ID_CARD_SIDE_FRONT = "front"
    }

    @Inject
    lateinit var userRepository: UserInfoRepository

    @Inject
    lateinit var utilsRepository: UtilsRepository

    /**
     * Registers plugins, installs the clipboard hook and creates both channels; only the native
     * channel gets a handler, so every reply to Flutter goes through the result passed into it.
     */
    override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        HookFlutterClipBordUtil.hookClipBoard(flutterEngine)
        methodChannel = MethodChannel(flutterEngine.dartExecutor, FLUTTER_CHANNEL_NAME)
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, NATIVE_CHANNEL_NAME).setMethodCallHandler { call, result ->
            Timber.d("call=${call.method}")
            when (call.method) {
                //Android指定更新
                "checkAppUpgrade" -> {
                    // Null or blank arguments mean a check without toast; otherwise arguments are
                    // a JSON object whose missing showToast reads as false. The reply is true once
                    // checkUpgrade returns, whatever it found.
                    val param = call.arguments?.toString()
                    if (param.isNullOrBlank()) {
                        ZYUpgradeManager.checkUpgrade(false)
                    } else {
                        val obj = JSONObject(param)
                        val showToast = obj.optBoolean("showToast")
                        ZYUpgradeManager.checkUpgrade(showToast)
                    }
                    result.success(true);
                }

                //调起人脸识别
                "faceDetetion" -> {
                    Timber.d(call.arguments.toString())
                    // Reply is deferred: onActivityResult answers it when the recognition screen
                    // returns.
                    _result = result
                    FaceRecognitionActivity.launch(this, call.arguments.toString())
                }

                "doPrivacyAgreed" -> {
                    // Marks privacy as agreed, then runs SDK setup; replies true without waiting
                    // on any result from it.
                    AppConfig.IS_PRIVACY_AGREED = true
                    AppHelper.initSDK();
                    PrivacySentryHelp.updatePrivacyShow()
                    result.success(true);
                }
                "getAppChannel" -> {
                    val channel = WalleChannelReader.getChannel(applicationContext)
                    // A null or empty channel is replaced by the fixed default "002".
                    val c = if (TextUtils.isEmpty(channel)) "002" else channel
                    result.success(c);
                }

                "appChannel" -> {
                    result.success(ChannelUtil.getChannel(applicationContext))
                }

                //查询本地消息通道是否存在
                "hasLocalNotificationChannel" -> {
                    // Without arguments the answer is false; a missing channelId key reaches
                    // NotificationUtil as an empty string, since optString defaults to "".
                    val param = call.arguments?.toString()
                    if (param.isNullOrBlank()) {
                        result.success(false);
                    } else {
                        val obj = JSONObject(param)
                        val channelId = obj.optString("channelId")
                        result.success(NotificationUtil.hasLocalNotificationChannel(applicationContext, channelId))
                    }
                }

                "deleteLocalNotificationChannel" -> {
                    val param = call.arguments?.toString()
                    if (param.isNullOrBlank()) {
                        result.success(false);
                    } else {
                        val obj = JSONObject(param)
                        val channelId = obj.optString("channelId")
                        result.success(NotificationUtil.deleteLocalNotificationChannel(applicationContext, channelId))
                    }
                }
                "flavor" -> {
                    // Always answers prod.
                    result.success("prod")
                }
                "openWechatMiniProgram" -> {
                    //打开微信小程序
                    _result = result
                    // Stored because openWechatMiniProgram answers through _result. Unlike the
                    // other cases this checks only null and empty, not blank.
                    val param = call.arguments?.toString()
                    if (param == null || param == "") {
                        _result.success(false);
                    } else {
                        val obj = JSONObject(param)
                        val userName = obj.optString("userName")
                        val path = obj.optString("path")
                        val type = obj.optString("type")
                        openWechatMiniProgram(userName, path, type)
                    }
                }

                //登录
                "login" -> {
                    // Runs in a coroutine so the suspend repository calls don't block; the reply
                    // is sent only after sendSysconfPush has returned. Arguments are UserData
                    // JSON, and a missing userInfo turns id and mobile into the text "null"
                    // through the string templates, e.g. uid param "null".
                    lifecycleScope.launch {
                        AVChatKitManager.clearLoginCache()

                        val userData = GsonUtils.INSTANCE.fromJson(
                            call.arguments.toString(),
                            UserData::class.java
                        )
                        // The token and uid go into ZyHttp's global header and param maps, next to
                        // the upgrade and crash-report user ids set below.
                        ZyHttp.CONFIG().globalHeaders.put("Token", userData.token)
                        ZyHttp.CONFIG().globalParams.put("uid", "${userData.userInfo?.userId}")

                        ZYUpgradeManager.setUserId("${userData.userInfo?.userId}")
                        ZYUpgradeManager.setPhone("${userData.userInfo?.mobile}")
                        CrashReport.setUserId("${userData.userInfo?.userId}")

                        userRepository.saveUserInfo(
                            "${userData.userInfo?.userId}",
                            "${userData.token}",
                            "${userData.userInfo?.mobile}"
                        )
                        // The push client id is read after the user info is saved and passed to
                        // sendSysconfPush.
                        val cid = PushManager.getInstance().getClientid(this@MainActivity)
                        utilsRepository.sendSysconfPush(cid)
                        result.success(true)
                    }
                }

                //Logout
                "logout" -> {
                    // Replies true right away, before the coroutine has cleared anything, unlike
                    // login, which replies at the end.
                    lifecycleScope.launch {
                        AVChatKitManager.logout()

                        // Clearing writes empty strings under the same keys rather than removing
                        // them.
                        ZyHttp.CONFIG().globalHeaders.put("Token", "")
                        ZyHttp.CONFIG().globalParams.put("uid", "")

                        ZYUpgradeManager.setUserId("")
                        ZYUpgradeManager.setPhone("")
                        CrashReport.setUserId("")

                        userRepository.logout()
                    }
                    result.success(true)
                }

                // 读取旧版本保存的用户信息
                "oldUserInfo" -> {
                    // Reads values kept by UserRepository in PrefsDefault and returns them as one
                    // JSON string with keys userId, mobile, userName, token and agreementState.
                    lifecycleScope.launch {
                        val instance = UserRepository.getInstance(sharedPreferences)
                        val uid = instance.uid
                        val mobile = instance.mobile
                        val username = instance.username
                        val accessToken = instance.accessToken
                        val agreementState = instance.agreementState
                        val map = mapOf(
                            "userId" to uid,
                            "mobile" to mobile,
                            "userName" to username,
                            "token" to accessToken,
                            "agreementState" to agreementState
                        )
                        result.success(map.toJson())
                    }
                }

                // 清空旧版本保存的用户信息
                "clearOldUserInfo" -> {
                    lifecycleScope.launch {
                        // Writes empty values and false back instead of removing keys; any
                        // exception while writing yields false.
                        try {
                            val instance = UserRepository.getInstance(sharedPreferences)
                            instance.uid = ""
                            instance.mobile = ""
                            instance.username = ""
                            instance.accessToken = ""
                            instance.agreementState = false
                            result.success(true)
                        } catch (e: Exception) {
                            result.success(false)
                        }
                    }
                }

                "checkFloatWindowPermission" -> {
                    // Replies false without permission, true otherwise.
                    if (!PermissionUtils.checkPermission(this)) {
                        result.success(false)
                        return@setMethodCallHandler
                    }

                    result.success(true)
                }
                "requestFloatWindowPermission" -> {
                    // When permission is missing the reply waits for the permission callback; if
                    // it is already granted, true is sent at once.
                    if (!PermissionUtils.checkPermission(this)) {
                        PermissionUtils.requestPermission(this, object : OnPermissionResult {
                            override fun permissionResult(isOpen: Boolean) {
                                // On denial a custom toast is shown at the bottom, 320 px up, and
                                // false is returned even if building the toast fails.
                                if (!isOpen) {
                                    try {
                                        val inflater: LayoutInflater =
                                            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                        val toastRoot = inflater.inflate(R.layout.avchat_kit_custom_toast, null)
                                        val tvContent = toastRoot.findViewById<TextView>(R.id.text)
                                        tvContent.text = "未获取悬浮窗权限，无法发起视频问诊"
                                        val toast = Toast(this@MainActivity)
                                        toast.setGravity(Gravity.BOTTOM, 0, 320)
                                        toast.duration = Toast.LENGTH_LONG
                                        toast.view = toastRoot
                                        toast.show()
                                    } catch (e: RuntimeException) {
                                        e.printStackTrace()
                                    }
                                    result.success(false)
                                } else {
                                    result.success(true)
                                }
                            }
                        })
                        return@setMethodCallHandler
                    }
                    result.success(true)
                }
                "ocr" -> {
                    // Deferred reply, answered in onActivityResult. A null argument skips parsing
                    // and falls back to the front side.
                    _result = result
                    val param = call.arguments?.toString()
                    val ocrParam = param?.let { GsonUtils.INSTANCE.fromJson(it, OCRParam::class.java) }
                    var idCardSide = ocrParam?.contentType ?: ID_CARD_SIDE_FRONT

                    // Blocks the calling thread until the first stored user info is emitted, so
                    // the intent can carry the userId.
                    val userId = runBlocking {
                        val preference = userRepository.fetchUserInfoFlow().first()
                        preference.userId
                    }
                    val intent = Intent(this, CameraActivity::class.java)
                    // The output path given to the camera is always the same pic.jpg in cacheDir.
                    intent.putExtra("outputFilePath", File(cacheDir, "pic.jpg").path)
                    intent.putExtra("photoOwnerUid", ocrParam?.photoOwnerUid)
                    intent.putExtra("userId", userId)
                    // Example: contentType "front" sends front; "back", "xyz" or any other value
                    // sends back.
                    intent.putExtra("contentType", if (idCardSide == ID_CARD_SIDE_FRONT) "front" else "back")
                    startActivityForResult(intent, REQUEST_CODE_CAMERA)

                }
                else -> {
                    // Method names not handled above are passed on with the same result.
                    HostHelper.onMethodCall(call, result)
                }
            }
        }
    }

    /**
     * 打开微信小程序
     * @param  userName  小程序原始id
     */
    private fun openWechatMiniProgram(userName: String, path: String?, type: String?) {
        // Answers the stored _result: the boolean from sendReq, or error -1000 if creating or
        // sending the request throws.
        Log.i("MiniProgram", "userName:$userName,path:$path,type:$type")
        try {
            var api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = userName
            // A null or empty path leaves req.path unset.
            if (path != null && path.length > 0) {
                req.path = path
            }
            // 0: 正式版, 1: 开发版, 2: 体验版
            var miniProgramType: Int = 0;
            // test maps to 1 and preview to 2; null or any other type keeps 0.
            when (type) {
                "test" -> {
                    miniProgramType = 1;
                }
                "preview" -> {
                    miniProgramType = 2;
                }
            }
            req.miniprogramType = miniProgramType
            val isSucess = api.sendReq(req)
            _result.success(isSucess)
        } catch (e: Exception) {
            e.printStackTrace()
            _result.error("-1000", "药店学院小程序打开失败", "药店学院小程序打开失败")
        }


    }

    /**
     * Answers the pending _result for two request codes: 1001 reads a FaceRecognitionModel from
     * face_result, REQUEST_CODE_CAMERA reads an OcrResult. Other codes leave _result untouched.
     * Any exception, including _result never having been set, is caught and printed, and Flutter
     * then gets no reply.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("requestCode>>${requestCode}")

        try {
            if (requestCode == 1001) {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra gives null, which is sent as a null success rather than an
                    // error.
                    val result = data?.getParcelableExtra<FaceRecognitionModel>("face_result")
                    _result.success(result?.toJson())
                } else {
                    _result.error("-1000", "人脸识别失败", "人脸识别失败")
                }
            }
            if (requestCode == REQUEST_CODE_CAMERA) run {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val resultInfo = data.getParcelableExtra<OcrResult>("ocrResult")
                    // Name and id number come only from frontData; if it is absent they are null
                    // while image path and key may still be set.
                    val idCardNo = resultInfo?.data?.frontData?.idNo
                    val personName = resultInfo?.data?.frontData?.name
                    val imagePath = resultInfo?.data?.imagePath
                    val imageNo = resultInfo?.data?.imageKey
                    val ocrModel = OCRResult(idCardNo, personName, imagePath, imageNo)
                    Timber.d(ocrModel.toJson())
                    _result.success(ocrModel.toJson())
                } else {
                    // A cancelled or data-less return gives error -1000.
                    _result.error("-1000", "识别失败", "识别失败")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
