/*
 * Runs the set-up for an outgoing video call on a loading screen and closes itself once the call
 * has been handed off or has failed. onCreate reads the call parameters from the intent and
 * registers the view-model observer. It then checks the easyfloat overlay permission, then the
 * runtime camera, microphone and (on Android 12+) Bluetooth permissions. Only after both checks
 * pass does startForegroundWork ask the view model to make the call. Each state the view model
 * emits reaches onNewState, which either starts the call on a matching local channel or reports a
 * failure code to AVChatKitManager, shows a custom toast and finishes.
 */
package com.peldebex.avchat.manager.ui.loading

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.R
import com.peldebex.avchat.manager.beans.AccountDTO
import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.beans.CallingInfoExtra
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.databinding.AvchatKitLoadingActivityBinding
import com.peldebex.avchat.manager.ext.GsonUtils
import com.peldebex.avchat.manager.ext.toJson
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.net.Errors
import com.peldebex.avchat.manager.permission.requestPermissionsCoroutine
import com.peldebex.avchat.manager.repository.AVChatRepository
import com.peldebex.avchat.manager.utils.BaseMPermission
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry point is the companion launch; the activity holds no call once it finishes, since every
 * path through onNewState that handles a state ends in finish().
 */
class AVChatKitLoadingActivity : AppCompatActivity() {

    companion object {
        /**
         * Stores each argument as an extra under the key that onCreate reads back, starts the
         * activity with the given context and returns that same intent. A caller that only wants
         * the intent still starts the activity.
         */
        fun launch(
            context: Context,
            account: String,
            displayName: String,
            extraData: String,
            bizNo: String?,
            source: Int,
            systemType: String?,
            scene: String?
        ): Intent {
            val intent = Intent(context, AVChatKitLoadingActivity::class.java)
            intent.putExtra("KEY_ACCOUNT", account)
            intent.putExtra("KEY_DISPLAY_NAME", displayName)
            intent.putExtra("extraData", extraData)
            intent.putExtra("bizNo", bizNo)
            intent.putExtra("source", source)
            intent.putExtra("systemType", systemType)
            intent.putExtra("scene", scene)
            context.startActivity(intent)
            return intent
        }
    }

    /**
     * Scoped to this activity by the viewModels delegate; its stateLiveData is the only source of
     * calls to onNewState.
     */
    private val mViewModel by viewModels<AVChatKitLoadingViewModel>()

    /**
     * account, displayName and extraData are assigned in onCreate from required extras; reading
     * them before onCreate runs throws UninitializedPropertyAccessException.
     */
    private lateinit var account: String

    private lateinit var displayName: String

    private lateinit var extraData: String

    private var bizNo: String? = null

    private var systemType: String? = null

    private var scene: String? = null

    /**
     * Taken from the intent with default 0. In onNewState, 0 selects outgoingCall and any other
     * value, including null, selects outgoingCallFullScreen.
     */
    private var source: Int? = 0
    /**
     * Set in onCreate to true only when source is 1, so source 2 leaves this false while
     * onNewState still takes the full-screen branch.
     */
    var isFullScreen = false

    private lateinit var binding: AvchatKitLoadingActivityBinding

    /**
     * Handles a state from the view model in a fixed order. A throwable wins and ends the screen
     * with code 1001. Otherwise both room and account must be present. They are checked as a
     * chain: room list, its first entry, an account on that entry's channel, and a local channel
     * with that name. Each broken link reports its own code from 1002 to 1005 and finishes.
     */
    private fun onNewState(state: AVChatKitLoadingState) {
        state.throwable?.let { throwable ->
            val toast: String? = if (throwable is Errors.NetworkError) {
                throwable.desc
            } else {
                "网络异常，请稍后重试"
            }
            LogManager.onEvent("videoService.callCancelAuto",null,null,null,null,null,"异常状态："+toast,null,null,null,null)
            LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"异常状态："+toast,null,null,null,null)
            // Logging and the failure report run before the toast, so they still happen if the
            // toast below throws.
            AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1001,"接口请求失败"))
            toast?.let {
                try {
                    // The same custom toast is built on every failure path: inflate the layout,
                    // set its text view, attach it as the Toast's view and show it at the bottom.
                    // A RuntimeException from this block is only printed, so finish() is still
                    // reached.
                    val layoutInflater = applicationContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    //加载自定义的布局
                    val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                    val text = ll.findViewById<TextView>(R.id.text)
                    text.text = it
                    val toast = Toast(applicationContext)
                    toast.setGravity(Gravity.BOTTOM, 0, 320)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = ll
                    toast.show()
                }catch (e:RuntimeException){
                    e.printStackTrace()
                }
            }
            // Returning here stops the room and account data on the same state from being used
            // after an error.
            finish()
            return
        }

        val roomInfo = state.room
        val userAccount = state.account

        // If either part is still null and there is no throwable, nothing happens and the activity
        // stays open until a later state arrives.
        if (roomInfo != null && userAccount != null) {
            try {
                val roomDTOs = roomInfo.roomDTOs
                // A null or empty room list gives code 1002. This and the checks for 1003 to 1005
                // also call AVChatRepository.login(), which the network-error and exception paths
                // do not.
                if (roomDTOs.isNullOrEmpty()) {
                    LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"请求房间信息不存在",null,null,null,null)
                    LogManager.onEvent("videoService.callCancelAuto",null,null,null,null,null,"请求房间信息不存在，呼叫被取消",null,null,null,null)
                    AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1002,"请求房间信息不存在"))
                    AVChatRepository.login()
                    try {
                        val layoutInflater = applicationContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        //加载自定义的布局
                        val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                        val text = ll.findViewById<TextView>(R.id.text)
                        text.text = "视频发起失败，请稍后再试"
                        val toast = Toast(applicationContext)
                        toast.setGravity(Gravity.BOTTOM, 0, 320)
                        toast.duration = Toast.LENGTH_LONG
                        toast.view = ll
                        toast.show()
                    }catch (e:RuntimeException){
                        e.printStackTrace()
                    }
                    finish()
                    return
                }
                // Safe after the emptiness check above; the element itself may still be null,
                // which the next check handles.
                val zyRoomDTO = roomDTOs.first()
                if (zyRoomDTO == null) {
                    LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"请求渠道房间信息不存在",null,null,null,null)
                    AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1003,"请求渠道房间信息不存在"))
                    AVChatRepository.login()
                    try {
                        val layoutInflater = applicationContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        //加载自定义的布局
                        val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                        val text = ll.findViewById<TextView>(R.id.text)
                        text.text = "视频发起失败，请稍后再试"
                        val toast = Toast(applicationContext)
                        toast.setGravity(Gravity.BOTTOM, 0, 320)
                        toast.duration = Toast.LENGTH_LONG
                        toast.view = ll
                        toast.show()
                    }catch (e:RuntimeException){
                        e.printStackTrace()
                    }
                    finish()
                    return
                }
                // 每个用户账号都须有同渠道账号，取最后一个用户账号的匹配项
                var zhongyiAccountDTO: AccountDTO? = null
                // For each user account, first() looks for the account with the room's channel and
                // throws NoSuchElementException if there is none; that exception lands in the
                // catch below as code 1006. After the loop the variable holds the last user
                // account's match, so it is null only when userAccountDTOs is empty.
                for (userAccountDTO in userAccount.userAccountDTOs) {
                    zhongyiAccountDTO = userAccountDTO.accountDTOs.first { it.channel == zyRoomDTO.channel }
                }
                if (zhongyiAccountDTO == null) {
                    LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"接收方账号信息不匹配当前账号渠道",null,null,null,null)
                    AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1004,"接收方账号信息不匹配当前账号渠道"))
                    AVChatRepository.login()
                    try {
                        val layoutInflater = applicationContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        //加载自定义的布局
                        val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                        val text = ll.findViewById<TextView>(R.id.text)
                        text.text = "视频发起失败，请稍后再试"
                        val toast = Toast(applicationContext)
                        toast.setGravity(Gravity.BOTTOM, 0, 320)
                        toast.duration = Toast.LENGTH_LONG
                        toast.view = ll
                        toast.show()
                    }catch (e:RuntimeException){
                        e.printStackTrace()
                    }
                    finish()
                    return
                }

                val accountId = zhongyiAccountDTO.accountId
                val zyChannel = zyRoomDTO.channel
                // Matches a registered channel whose name() equals the room's channel. lastOrNull
                // means the last registered one wins when names repeat; a null avchats list also
                // yields null and code 1005.
                val localChannel = AVChatKitManager.avchats?.lastOrNull {
                    zyChannel == it.name()
                }

                if (localChannel == null) {
                    LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"本地视频渠道无法匹配返回数据",null,null,null,null)
                    AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1005,"本地视频渠道无法匹配返回数据"))
                    AVChatRepository.login()
                    try {
                        val layoutInflater = applicationContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        //加载自定义的布局
                        val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                        val text = ll.findViewById<TextView>(R.id.text)
                        text.text = "视频启动失败，请稍后再试"
                        val toast = Toast(applicationContext)
                        toast.setGravity(Gravity.BOTTOM, 0, 320)
                        toast.duration = Toast.LENGTH_LONG
                        toast.view = ll
                        toast.show()
                    }catch (e:RuntimeException){
                        e.printStackTrace()
                    }
                    finish()
                    return
                }

                // Parses extraData as CallingInfoExtra, writes the room id into its data and
                // serializes it again. The call therefore carries the caller's original extra plus
                // zyRoomId; if data is null, the room id is simply not added.
                var fromJson = GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java)
                fromJson?.data?.zyRoomId = zyRoomDTO.roomId
                val jsonString = fromJson.toJson()
                // Example: launch with source 0 gives outgoingCall, while source 1 (or any other
                // value) gives outgoingCallFullScreen. Both receive the same account id, room id,
                // display name and rebuilt JSON.
                if (source != null && source == 0) {
                    localChannel.outgoingCall(
                        this, accountId, zyRoomDTO.roomId, displayName, jsonString
                    )
                } else {
                    localChannel.outgoingCallFullScreen(
                        this, accountId, zyRoomDTO.roomId, displayName, jsonString
                    )
                }
            } catch (e: Exception) {
                LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"${e.message}",null,null,null,null)
                AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1006,"未知错误"))
                try {
                    val layoutInflater = applicationContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    //加载自定义的布局
                    val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                    val text = ll.findViewById<TextView>(R.id.text)
                    text.text = "视频启动失败，请稍后再试"
                    val toast = Toast(applicationContext)
                    toast.setGravity(Gravity.BOTTOM, 0, 320)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = ll
                    toast.show()
                }catch (e:RuntimeException){
                    e.printStackTrace()
                }
            }
            // Reached after a successful hand-off or after the catch; the earlier failure branches
            // have already finished and returned.
            finish()
        }
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        // Runs on the main dispatcher because requestPermissionsCoroutine suspends while
        // permission UI is shown for this activity.
        lifecycleScope.launch(Dispatchers.Main) {
            // Camera and microphone are always requested. The three Bluetooth permissions are
            // added only on Android 12 (API 31) and above, where they are runtime permissions.
            val needPermissions = ArrayList(
                listOf(
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                needPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
                needPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                needPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            val requestPermission: Boolean

            // A null or empty denied list means everything is already granted, so no request is
            // made and the call proceeds.
            BaseMPermission.getDeniedPermissions(
                this@AVChatKitLoadingActivity, *needPermissions.toTypedArray()
            ).let {
                if (it.isNullOrEmpty()) {
                    requestPermission = true
                } else {
                    LogManager.onEvent("videoService.videoView.audioVideoNotAuthorization",null,null,null,null,null,"弹起音视频页面时麦克风、相机未开启权限",null,null,null,null)
                    // Only the microphone, camera and Bluetooth-connect denials are named.
                    // Example: microphone and camera denied gives 话筒、相机权限未开启. A denied scan or
                    // advertise permission alone is still requested, but the summary then only
                    // contains the trailing phrase.
                    var summary = StringBuilder()
                    if (it.contains(Manifest.permission.RECORD_AUDIO)) {
                        summary.append("话筒")
                    }
                    if (it.contains(Manifest.permission.CAMERA)) {
                        if (summary.isNotEmpty()) {
                            summary.append("、")
                        }
                        summary.append("相机")
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (it.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
                            if (summary.isNotEmpty()) {
                                summary.append("、")
                            }
                            summary.append("蓝牙")
                        }
                    }
                    summary.append("权限未开启")
                    val preStr = "您的${summary}，请去系统设置中开启相应权限"
                    // Asks only for the denied permissions and suspends until there is a result;
                    // its Boolean decides between starting the call and cancelling.
                    requestPermission = requestPermissionsCoroutine(
                        act = this@AVChatKitLoadingActivity,
                        startMessage = summary.toString(),
                        endMessage = preStr,
                        permissions = it
                    )
                }
            }

            if (requestPermission) {
                startForegroundWork()
            } else {
                // Queried again after the request, so the log and the 1008 report list what is
                // still denied, not what was first missing.
                val deniedData = BaseMPermission.getDeniedPermissions(
                    this@AVChatKitLoadingActivity, *needPermissions.toTypedArray()
                )//拒绝的权限
                LogManager.onEvent("videoService.callCancelAuto",null,null,null,null,null,"未开启相应权限，呼叫被取消,${deniedData?.joinToString()}",null,null,null,null)
                LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"未开启相应权限,${deniedData?.joinToString()}",null,null,null,null)
                AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1008,"未开启相应权限,${deniedData?.joinToString()}"))
                try {
                    val layoutInflater = applicationContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    //加载自定义的布局
                    val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                    val text = ll.findViewById<TextView>(R.id.text)
                    text.text = "未开启相应权限，无法发起视频"
                    val toast = Toast(applicationContext)
                    toast.setGravity(Gravity.BOTTOM, 0, 320)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = ll
                    toast.show()
                }catch (e:RuntimeException){
                    e.printStackTrace()
                }
                finish()
            }
        }
    }

    private fun startForegroundWork() {
        // The result is not returned here. The view model publishes it on stateLiveData, which
        // onCreate observes, so the observer must be registered before this runs.
        lifecycleScope.launch(Dispatchers.Main) {
            mViewModel.call(account, extraData, bizNo,systemType, scene)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //8.0以下不固定屏幕方向
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // Cross-fade for entering this screen instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        // launch always puts these three as strings; an intent built elsewhere without them makes
        // onCreate throw here.
        account = intent.getStringExtra("KEY_ACCOUNT")!!
        displayName = intent.getStringExtra("KEY_DISPLAY_NAME")!!
        extraData = intent.getStringExtra("extraData")!!
        source = intent.getIntExtra("source",0)
        bizNo = intent.getStringExtra("bizNo")
        systemType = intent.getStringExtra("systemType")
        scene = intent.getStringExtra("scene")
        // isFullScreen is derived once here and is not updated if the intent changes.
        isFullScreen = (source == 1)

        // The layout is set before any permission UI or toast, so the loading view shows while
        // those run.
        binding = AvchatKitLoadingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observed with this activity as lifecycle owner, so states arrive only while it is at
        // least started and stop after it is destroyed.
        mViewModel.stateLiveData.observe(this@AVChatKitLoadingActivity) { state ->
            onNewState(state)
        }

        // The easyfloat overlay permission is checked first. The runtime permissions are requested
        // only after it is granted, so a denial here ends the flow with code 1007 and never asks
        // for camera or microphone.
        if (!PermissionUtils.checkPermission(this@AVChatKitLoadingActivity)) {
            PermissionUtils.requestPermission(this@AVChatKitLoadingActivity,object :
                OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    if (!isOpen) {
                        try {
                            val layoutInflater = applicationContext.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            //加载自定义的布局
                            val ll: View = layoutInflater.inflate(R.layout.avchat_kit_custom_toast, null)
                            val text = ll.findViewById<TextView>(R.id.text)
                            text.text = "未获取悬浮窗权限，无法发起视频问诊"
                            val toast = Toast(applicationContext)
                            toast.setGravity(Gravity.BOTTOM, 0, 320)
                            toast.duration = Toast.LENGTH_LONG
                            toast.view = ll
                            toast.show()
                        }catch (e:RuntimeException){
                            e.printStackTrace()
                        }
                        LogManager.onEvent("videoService.callCancelAuto",null,null,null,null,null,"未获取悬浮窗权限，呼叫被取消",null,null,null,null)
                        LogManager.onEvent("videoService.callFailure",null,null,null,null,null,"未获取悬浮窗权限",null,null,null,null)
                        AVChatKitManager.observerCallState("",extraData,CallStateEnum.VIDEO_CALL_FAILURE,CallError(1007,"未获取悬浮窗权限"))
                        finish()
                    } else {
                        // Granted overlay permission continues into the same requestPermission
                        // path as the already-granted branch below.
                        requestPermission()
                    }
                }
            })
        } else {
            requestPermission()
        }
    }
}
