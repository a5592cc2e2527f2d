/*
 * Runs the video-call screen. It reads the call arguments, binds to AVChatKitService, and redraws
 * the call controls and video previews as the service reports call events through a state-change
 * listener. The connection class stores the binder in the fragment and registers the listener,
 * whose callbacks (call established, user joined, camera state, finish) drive the surface-view
 * setup and the cover and notice helpers. localRender and remoteRender point at whichever of
 * smallRender or largeRender each stream uses, and a tap on the small preview swaps them along
 * with smallAccount and largeAccount. onViewCreated must run parseIntent, initData and showUI
 * before binding, because the callbacks use the renderers and views they prepare.
 */
package com.peldebex.avchat.yxavchat.ui

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peldebex.avchat.manager.constant.AVChatCallType
import com.peldebex.avchat.manager.dialog.CancelClick
import com.peldebex.avchat.manager.dialog.ConfirmDialogFragment
import com.peldebex.avchat.manager.dialog.SureClick
import com.peldebex.avchat.manager.permission.requestPermissionsCoroutine
import com.peldebex.avchat.manager.utils.BaseMPermission
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.OnStateChangeListener
import com.peldebex.avchat.manager.widget.DragFrameLayout
import com.peldebex.avchat.manager.widget.addIntoPreviewLayoutWithOrder
import com.peldebex.avchat.yxavchat.R
import com.peldebex.avchat.yxavchat.YXManager
import com.peldebex.avchat.yxavchat.databinding.AvchatKitFragmentBinding
import com.peldebex.avchat.yxavchat.service.AVChatKitService
import com.peldebex.avchat.yxavchat.utils.AVChatProfile
import com.peldebex.avchat.yxavchat.utils.LogUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer
import com.netease.nrtc.video.render.IVideoRender
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AVChatKitFragment : Fragment(){

    /**
     * Read from "KEY_IN_CALLING" in parseIntent. True picks the answer/refuse layout instead of
     * the outgoing one, and it also decides which event names the hang-up dialog logs.
     */
    private var mIsInComingCall: Boolean? = false
    private var displayName: String? = null
    private var title: String? = null
    /**
     * Set to true only when the user confirms hang-up, so onStop then skips handing the
     * chronometer base to the service.
     */
    private var isUserFinish: Boolean? = false

    /**
     * Remembered camera states let switchAndSetLayout reapply the covers after the two streams
     * swap previews.
     */
    private var isPeerVideoOff: Boolean? = false
    private var isLocalVideoOff: Boolean? = false

    /**
     * Accounts drawn in the small and large previews. A tap on the small preview swaps them only
     * when both are non-null, and onResume uses them to reattach the remote stream.
     */
    private var smallAccount: String? = null
    private var largeAccount: String? = null

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Every use goes through ?.,
     * so calls made before binding completes do nothing.
     */
    var serviceBinder: AVChatKitService.AVChatKitServiceBinder? = null

    /**
     * Each holds smallRender, largeRender or null. The video-off and video-on handlers compare
     * them with the two renderers to choose which cover to toggle.
     */
    private var localRender: IVideoRender? = null
    private var remoteRender: IVideoRender? = null

    private var smallRender: AVChatSurfaceViewRenderer? = null
    private var largeRender: AVChatSurfaceViewRenderer? = null

    /**
     * Non-null only between onCreateView and onDestroyView. All view access uses ?., so callbacks
     * that arrive after the view is gone leave the views untouched.
     */
    internal var binding: AvchatKitFragmentBinding? = null

    /**
     * Written by the connection callbacks and cleared in unbindService.
     */
    private val isBound = AtomicBoolean(false)
    private var serviceConnection: AVChatServiceConnection? = null
    private var listener: AVChatStateChangeListener? = null


    /**
     * Forwards the fragment arguments as extras, so the service receives the same call
     * configuration. BIND_AUTO_CREATE creates the service if needed. serviceConnection must
     * already be set, which onViewCreated does just before this call.
     */
    private fun bindToService() {
        activity?.apply {
            val intent = Intent(getActivity(), AVChatKitService::class.java)
            arguments?.apply { intent.putExtras(arguments!!) }
            intent.action = "ACTION_START_SERVICE"
            bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Outgoing layout: only the middle and bottom controls are visible, with no answer/refuse row.
     * The switch-to-small-window button appears only when floating-window permission is already
     * granted, because going back without it is blocked in the back callback.
     */
    private fun doOutgoingCall() {
        showNotify(R.string.avchat_connecting)
        setRefuseReceive(false)
        setTopRoot(false)
        setMiddleRoot(true)
        setBottomRoot(true)
        //检测小窗播放悬浮窗权限
        setSwitchSmall(PermissionUtils.checkPermission(requireActivity()))
    }

    /**
     * Both renderers are created once per view. The surface-view init methods attach them to the
     * preview layouts later.
     */
    private fun initData() {
        smallRender = AVChatSurfaceViewRenderer(requireContext())
        largeRender = AVChatSurfaceViewRenderer(requireContext())
    }

    /**
     * Called when a user joins. If the joined account is our own, the local camera goes to the
     * large preview; otherwise the remote stream does. Each setup first passes a null renderer to
     * detach any earlier binding, then attaches largeRender.
     */
    private fun initLargeSurfaceView(account: String) {
        largeAccount = account
        if (YXManager.account == account) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 2)
            AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 2)
        } else {
            //页面可见时才设置远端渲染
            if (isResumed) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0)
                AVChatManager.getInstance().setupRemoteVideoRender(account, largeRender, false, 2)
            }
            // Reports the joined account to the service as the remote id, on the remote branch
            // only.
            serviceBinder?.avChatRemoteId(account)
        }
        largeRender?.apply {
            binding?.largeSizePreview?.addIntoPreviewLayoutWithOrder(this)
            binding?.notificationLayout?.visibility = View.GONE
        }
        // From here on remoteRender means the large preview, so a later camera-on event reattaches
        // the peer to largeRender.
        remoteRender = largeRender

        //延迟500ms后重新设置远端渲染
        lifecycleScope.launch {
            // The coroutine lives in lifecycleScope, so destroying the fragment cancels it. The
            // isAdded && isResumed check skips the rebind if the user left within the 500 ms. It
            // reads remoteRender when it runs, so a swap made during the wait is respected.
            try {
                delay(500)
                if (isAdded && isResumed) {
                    AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0)
                    AVChatManager.getInstance().setupRemoteVideoRender(account, remoteRender, false, 2)
                }
            }catch (e: RuntimeException){
                e.printStackTrace()
            }
        }
    }

    /**
     * Called when the call is established, with our own account: the local camera moves to the
     * draggable small preview. bringToFront keeps that preview above the large one.
     */
    private fun initSmallSurfaceView(account: String?) {
        smallAccount = account
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2)
        AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2)
        smallRender?.apply {
            binding?.smallSizePreview?.addIntoPreviewLayoutWithOrder(this, true)
            binding?.notificationLayout?.visibility = View.VISIBLE
        }
        binding?.smallSizePreviewLayout?.bringToFront()
        localRender = smallRender
    }

    /**
     * Which cover to show depends on where the local stream currently is. The text notice is shown
     * only in the large-preview case. Example: after one swap localRender is largeRender, so the
     * large cover and the local-camera-off notice appear.
     */
    private fun localVideoOff() {
        isLocalVideoOff = true
        if (localRender == smallRender) {
            binding?.smallSizePreviewCoverImg?.visibility = View.VISIBLE
        } else {
            binding?.largeSizePreviewCoverImg?.visibility = View.VISIBLE
            showNotificationLayout(LOCAL_CLOSE_CAMERA)
        }
    }

    private fun localVideoOn() {
        isLocalVideoOff = false
        if (localRender == smallRender) {
            binding?.smallSizePreviewCoverImg?.visibility = View.GONE
        } else {
            binding?.largeSizePreviewCoverImg?.visibility = View.GONE
            binding?.notificationLayout?.visibility = View.GONE
        }
    }

    /**
     * Arguments may be null, in which case all three fields stay null and the null checks in
     * showUI treat the screen as an outgoing call.
     */
    private fun parseIntent() {
        mIsInComingCall = arguments?.getBoolean("KEY_IN_CALLING" , false)
        displayName = arguments?.getString("KEY_DISPLAY_NAME")
        title = arguments?.getString("KEY_DISPLAY_TITLE")
    }

    /**
     * Mirror of localVideoOff for the peer: the notice is shown only when the peer occupies the
     * large preview.
     */
    private fun peerVideoOff() {
        isPeerVideoOff = true
        if (remoteRender == largeRender) {
            showNotificationLayout(PEER_CLOSE_CAMERA)
            binding?.largeSizePreviewCoverImg?.visibility = View.VISIBLE
        } else {
            binding?.smallSizePreviewCoverImg?.visibility = View.VISIBLE
        }
    }

    private fun peerVideoOn() {
        isPeerVideoOff = false
        if (remoteRender == largeRender) {
            binding?.notificationLayout?.visibility = View.GONE
            binding?.largeSizePreviewCoverImg?.visibility = View.GONE
        } else {
            binding?.smallSizePreviewCoverImg?.visibility = View.GONE
        }
    }

    private fun setBottomRoot(visible: Boolean) {
        binding?.avchatVideoBottomControl?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setMiddleRoot(visible: Boolean) {
        binding?.avchatVideoMiddleControl?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setRefuseReceive(visible: Boolean) {
        binding?.avchatVideoRefuseReceive?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSwitchSmall(visible: Boolean) {
        binding?.switchSmallView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * time is a Chronometer base; null falls back to 0. The chronometer is started only when the
     * timer is made visible.
     */
    private fun setTime(visible: Boolean, time: Long?) {
        binding?.avchatVideoTime?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            binding?.avchatVideoTime?.base = time ?: 0
            binding?.avchatVideoTime?.start()
        }
    }

    private fun setTopRoot(visible: Boolean) {
        binding?.avchatVideoTopControl?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * VIDEO_PHARMACIST picks the second request text. Every other type, including VIDEO_INQUIRY,
     * uses the first.
     */
    private fun showIncomingCall() {
        when (YXManager.config.videoType) {
            AVChatCallType.VIDEO_INQUIRY -> showNotify(R.string.avchat_video_call_request_0)
            AVChatCallType.VIDEO_PHARMACIST -> showNotify(R.string.avchat_video_call_request_1)
            else -> showNotify(R.string.avchat_video_call_request_0)
        }
        setRefuseReceive(true)
        binding?.receive?.setText(R.string.avchat_pickup)
        setTopRoot(false)
        setMiddleRoot(true)
        setBottomRoot(false)
    }

    /**
     * apply is inline, so the else branch returns from showNotificationLayout itself. An unknown
     * closeType therefore leaves the layout's text and visibility unchanged.
     */
    private fun showNotificationLayout(closeType: Int) {
        binding?.notificationLayout?.apply {
            when (closeType) {
                PEER_CLOSE_CAMERA -> setText(R.string.avchat_peer_close_camera)
                LOCAL_CLOSE_CAMERA -> setText(R.string.avchat_local_close_camera)
                AUDIO_TO_VIDEO_WAIT -> setText(R.string.avchat_audio_to_video_wait)
                else -> return
            }
            visibility = View.VISIBLE
        }
    }

    internal fun showNotify(resId: Int) {
        binding?.avchatVideoNotify?.setText(resId)
    }

    /**
     * Sets the initial layout by call direction, then wires all click handlers once for this view.
     */
    private fun showUI() {
        if (mIsInComingCall == true) {
            showIncomingCall()
        } else {
            doOutgoingCall()
        }
        if (mIsInComingCall == true) {
            binding?.connectingTitleName?.text = title
            binding?.avchatVideoNickname?.text = displayName
        }
        binding?.titleName?.text = title
        binding?.switchSmallView?.setOnClickListener {
            LogUtils.onEvent("videoService.videoViewSwitchWindow",message = "音视频页面中大小窗口切换")
            // Routes through the back-press callback registered in onCreate, which shows the
            // floating window or blocks leaving.
            activity?.onBackPressed()
        }
        binding?.refuse?.setOnClickListener {
            activity?.apply {
                // Refusing resets currentChatId to 0, then tells the service not to receive the
                // call.
                ConfirmDialogFragment.confirmDialog(this, "提示", "确认挂断吗？", object : SureClick{
                    override fun onClick() {
                        LogUtils.onEvent("videoService.acceptRefuseClick")
                        YXManager.currentChatId = 0
                        serviceBinder?.avChatReceive(false)
                    }
                })
            }
        }
        binding?.receive?.setOnClickListener {
            LogUtils.onEvent("videoService.acceptClick")
            // Bluetooth permissions are requested only on Android 12 (S) and later, where they are
            // runtime permissions. The result is null when no activity is attached.
            val deniedPermissions: ArrayList<String>? = activity?.let {
                val deniedPermissions = mutableListOf<String>()
                deniedPermissions.add(Manifest.permission.CAMERA)
                deniedPermissions.add(Manifest.permission.RECORD_AUDIO)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    deniedPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
                    deniedPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                    deniedPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                }
                BaseMPermission.getDeniedPermissions(it, *deniedPermissions.toTypedArray())
            }
            val floatPermission: Boolean? = activity?.let {
                PermissionUtils.checkPermission(it)
            }
            // Any denied permission or a missing floating-window permission sends the user through
            // checkPermissions. Otherwise the call is accepted at once.
            if (!deniedPermissions.isNullOrEmpty() || floatPermission == false){
                LogUtils.onEvent("videoService.audioVideoNotAuthorization.onClickAcceptButton", message = "点击音视频页面上的接受按钮时麦克风、相机未开启权限")
                //权限检测
                val denied = StringBuilder()
                // Each missing item appends a label, with a separator only when something precedes
                // it. A missing microphone or camera also mutes that local track. Example: camera
                // and floating window missing yields camera label, separator, floating-window
                // label, then the "not enabled" suffix.
                if (!deniedPermissions.isNullOrEmpty() && deniedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    denied.append("话筒")
                    AVChatManager.getInstance().muteLocalAudio(true)
                }
                if (!deniedPermissions.isNullOrEmpty() && deniedPermissions.contains(Manifest.permission.CAMERA)) {
                    if (denied.isNotEmpty()) denied.append("、")
                    denied.append("相机")
                    AVChatManager.getInstance().muteLocalVideo(true)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    // Only BLUETOOTH_CONNECT adds a label; scan and advertise still appear in the
                    // list passed on to the request.
                    if (!deniedPermissions.isNullOrEmpty() && deniedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
                        if (denied.isNotEmpty()) denied.append("、")
                        denied.append("蓝牙")
                    }
                }
                if (floatPermission == false) {
                    if (denied.isNotEmpty()) denied.append("、")
                    denied.append("悬浮窗")
                }
                denied.append("权限未开启")
                checkPermissions(denied.toString(), deniedPermissions!!)
            }else{
                // Accept path: clears the nickname, shows the connecting status and asks the
                // service to receive the call.
                binding?.avchatVideoNickname?.setText("")
                showNotify(R.string.avchat_connecting)
                serviceBinder?.avChatReceive(true)
            }
        }
        binding?.avchatVideoLogout?.setOnClickListener {
            LogUtils.onEvent("videoService.showHandUpDialog")
            activity?.apply {
                ConfirmDialogFragment.confirmDialog(this, "提示", "确认挂断吗？", object : SureClick{
                    override fun onClick() {
                        // The event name depends on direction and on whether the call is
                        // established. An incoming call that is not yet established logs nothing
                        // here.
                        if (serviceBinder?.isCallEstablished() == false) {
                            if (mIsInComingCall == false) {
                                LogUtils.onEvent("videoService.callCancelClick")
                            }
                        } else {
                            if (mIsInComingCall == false) {
                                LogUtils.onEvent("videoService.callHangupClick")
                            } else {
                                LogUtils.onEvent("videoService.acceptHangupClick")
                            }
                        }
                        // Set before hang-up so that the following onStop does not hand the
                        // chronometer to the service.
                        isUserFinish = true
                        YXManager.currentChatId = 0
                        serviceBinder?.avChatHangup()
                    }
                })
            }
        }
        // The swap order matters: switchRender reads the accounts before they are exchanged, and
        // switchAndSetLayout reapplies the covers to the new positions.
        binding?.smallSizePreviewLayout?.setClickListener(object : DragFrameLayout.DragFrameLayoutClickListener {
            override fun onClick() {
                LogUtils.onEvent("videoService.smallSizePreviewClick")
                if (largeAccount != null && smallAccount != null) {
                    switchRender(smallAccount, largeAccount)
                    val temp = largeAccount
                    largeAccount = smallAccount
                    smallAccount = temp

                    switchAndSetLayout()
                }
            }
        })
    }

    /**
     * Established layout: the timer and top controls are shown, and the middle status area is
     * hidden.
     */
    private fun showVideoInitLayout(time: Long?) {
        setTime(true, time)
        setTopRoot(true)
        setMiddleRoot(false)
        setBottomRoot(true)
    }

    /**
     * Clears the notice and the small cover, then rebuilds them from the saved camera flags.
     * Example: peer off, local on, and after a swap the peer is in the small preview. peerVideoOff
     * shows the small cover, and localVideoOn (local now large) hides the large cover and notice.
     */
    private fun switchAndSetLayout() {
        binding?.notificationLayout?.visibility = View.GONE
        binding?.smallSizePreviewCoverImg?.visibility = View.GONE
        if (isPeerVideoOff == true) {
            peerVideoOff()
            if (isLocalVideoOff != true) localVideoOn()
        }
        if (isLocalVideoOff == true) {
            localVideoOff()
            if (isPeerVideoOff != true) peerVideoOn()
        }
    }

    /**
     * user1 is replaced by user2 when it equals our own account, so the remote setup always gets
     * the peer id whatever the argument order. If neither role is set yet, local is seeded as
     * small and remote as large before the roles are exchanged.
     */
    private fun switchRender(user1: String?, user2: String?) {
        var user1 = user1
        if (TextUtils.equals(user1 ,YXManager.account)) {
            user1 = user2
        }
        if (remoteRender == null && localRender == null) {
            localRender = smallRender
            remoteRender = largeRender
        }

        val temp = localRender
        localRender = remoteRender
        remoteRender = temp

        // Both streams are detached with null renderers before reattaching them to their swapped
        // renderers.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0)
        AVChatManager.getInstance().setupRemoteVideoRender(user1, null, false, 0)

        AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2)
        AVChatManager.getInstance().setupRemoteVideoRender(user1, remoteRender, false, 2)
        serviceBinder?.avChatRemoteId(user1)
    }

    /**
     * Returns the launched Job. requestPermissionsCoroutine suspends until the runtime result.
     * When that succeeds, floating-window permission is checked separately, because it is
     * requested through a settings screen whose outcome arrives in permissionResult.
     */
    private fun checkPermissions(title: String , deniedPermissions: ArrayList<String>) = lifecycleScope.launch {
        val granted = activity?.let {
            requestPermissionsCoroutine(it, title, "您的$title，请去系统设置中开启相应权限", deniedPermissions)
        }
        if (granted == true){
            val floatPermission = activity?.let { PermissionUtils.checkPermission(it) }
            if (floatPermission == false){
                activity?.let {
                    PermissionUtils.requestPermission(it, object : OnPermissionResult{
                        override fun permissionResult(isOpen: Boolean) {
                            if (isOpen){
                                LogUtils.onEvent("videoService.permissionGranted")
                                binding?.avchatVideoNickname?.setText("")
                                showNotify(R.string.avchat_connecting)
                                serviceBinder?.showConnectingFloatWindow()
                                serviceBinder?.avChatReceive(true)
                            }else{
                                LogUtils.onEvent("videoService.permissionNotGranted", "floatPermission==false")
                                ConfirmDialogFragment.confirmDialog(getActivity(), "提示", "确认挂断吗？", object : SureClick{
                                    override fun onClick() {
                                        LogUtils.onEvent("videoService.noPermissionClick")
                                        // The as? cast gives null when the argument is missing or
                                        // of another type. Then no control command is sent, but
                                        // the call is still refused.
                                        val data = arguments?.getSerializable("KEY_CALL_CONFIG") as? AVChatData
                                        data?.apply {
                                            AVChatManager.getInstance()
                                                .sendControlCommand(chatId, 65.toByte(), null)
                                        }
                                        YXManager.currentChatId = 0
                                        serviceBinder?.avChatReceive(false)
                                    }
                                })
                            }
                        }
                    })
                }
            }else{
                LogUtils.onEvent("videoService.receive")
                binding?.avchatVideoNickname?.setText("")
                showNotify(R.string.avchat_connecting)
                // The connecting floating window is shown before the call is accepted, in both
                // accept branches.
                serviceBinder?.showConnectingFloatWindow()
                serviceBinder?.avChatReceive(true)
            }
        }else{
            // Re-queries the denied permissions only to include them in the log event for the
            // refusal dialog.
            val deniedPermissionsLog: ArrayList<String>? = activity?.let {
                val permissions = mutableListOf<String>()
                permissions.add(Manifest.permission.CAMERA)
                permissions.add(Manifest.permission.RECORD_AUDIO)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                    permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                    permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                }
                BaseMPermission.getDeniedPermissions(it, *permissions.toTypedArray())
            }
            ConfirmDialogFragment.confirmDialog(activity, "提示", "确认挂断吗？", object : SureClick{
                override fun onClick() {
                    LogUtils.onEvent("videoService.noPermissionClick", deniedPermissionsLog?.joinToString().toString())
                    val data = arguments?.getSerializable("KEY_CALL_CONFIG") as? AVChatData
                    data?.apply {
                        AVChatManager.getInstance()
                            .sendControlCommand(chatId, 65.toByte(), null)
                    }
                    YXManager.currentChatId = 0
                    serviceBinder?.avChatReceive(false)
                }
            })
        }
    }

    private fun unbindService() {
        // The connection reference guards the unbind, since unbinding a connection that is not
        // bound throws IllegalArgumentException. The flag is cleared before unbinding.
        if (serviceConnection != null) {
            isBound.set(false)
            serviceConnection?.apply {
                activity?.unbindService(this)
            }
            serviceConnection = null
        }
    }

    /**
     * Forwards to the service only while AVChatProfile reports an active chat.
     */
    fun avChatNotification(){
        if (AVChatProfile.isAVChatting){
            serviceBinder?.avChatNotification()
        }
    }

    /**
     * addCallback(this, ...) ties the callback to the fragment's lifecycle. Without
     * floating-window permission a dialog explains the risk. Confirming opens the permission
     * screen, and a grant calls onBackPressed again, which re-enters this callback and now takes
     * the granted branch. Cancel or denial shows a toast and stays on the page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtils.onEvent("handleOnBackPressed")
                if (activity == null){
                    return
                }
                val floatPermission = PermissionUtils.checkPermission(activity!!)
                if (!floatPermission){
                    lifecycleScope.launch {
                        ConfirmDialogFragment.confirmDialog(activity,
                            "提示",
                            "未获取悬浮窗权限，退出当前页面将无法查看视频，为保证正常视频通话请授予悬浮窗权限",
                            object :
                                SureClick {
                                override fun onClick() {
                                    LogUtils.onEvent("floatPermissionDialogOK")
                                    activity?.apply {
                                        PermissionUtils.requestPermission(this, object : OnPermissionResult{
                                            override fun permissionResult(isOpen: Boolean) {
                                                if (isOpen){
                                                    LogUtils.onEvent("floatPermissionOK")
                                                    activity?.onBackPressed()
                                                }else{
                                                    //禁止退出当前页面
                                                    forbidSmallSizePreview()
                                                }
                                            }
                                        })
                                    }
                                }
                            },
                            object : CancelClick {
                                override fun onClick() {
                                    //禁止退出当前页面
                                    forbidSmallSizePreview()
                                }
                            })
                    }
                }else{
                    // The callback disables itself before calling onBackPressed. The dispatcher
                    // then falls through to the activity's default back handling instead of
                    // looping back here.
                    isEnabled = false
                    if (serviceBinder?.isCallEstablished() == false) {
                        serviceBinder?.showConnectingFloatWindow()
                    } else {
                        serviceBinder?.showCallingFloatWindow()
                    }
                    activity?.onBackPressed()
                }
            }
        })
    }

    //禁止退出当前页面
    internal fun forbidSmallSizePreview() {
        LogUtils.onEvent("forbidSmallSizePreview")
        // Uses the context from ContextUtils rather than the fragment, so the toast does not
        // depend on an attached activity. The toast has a custom layout, bottom gravity, a
        // 320-pixel vertical offset and long duration, and any RuntimeException is caught and
        // printed.
        val context: Context = ContextUtils.context
        try {
            val view = (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(com.peldebex.avchat.manager.R.layout.avchat_kit_custom_toast, null)
            val tv: TextView = view.findViewById(com.peldebex.avchat.manager.R.id.text)
            val text: Any = "未获取悬浮窗权限，禁止退出当前页面"
            if (text is Int) {
                tv.text = context.resources.getString(text)
            } else {
                tv.text = text.toString()
            }
            Toast(context).let {
                it.setGravity(Gravity.BOTTOM, 0, 320)
                it.duration = Toast.LENGTH_LONG
                it.view = view
                it.show()
            }
        }catch (e: RuntimeException){
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AvchatKitFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The listener is unregistered before unbinding, while serviceBinder is still set.
     */
    override fun onDestroy() {
        serviceBinder?.unregisterOnStateChangeListener(listener)
        unbindService()
        super.onDestroy()
        LogUtils.onEvent("pageOnDestroy")
    }

    /**
     * Detaches the renderer views from both preview containers and stops the chronometer before
     * dropping the binding. The renderers themselves are replaced by initData on the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.smallSizePreview?.removeAllViews()
        binding?.largeSizePreview?.removeAllViews()
        binding?.avchatVideoTime?.stop()
        binding = null
    }

    /**
     * With floating-window permission granted, leaving the page shows the connecting or the
     * calling floating window. With no binder, isCallEstablished() is null, so the else branch
     * runs and its call is a no-op.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.onEvent("pageOnPause")
        activity?.apply {
            if (PermissionUtils.checkPermission(this)) {
                if (serviceBinder?.isCallEstablished() == false) {
                    serviceBinder?.showConnectingFloatWindow()
                } else {
                    serviceBinder?.showCallingFloatWindow()
                }
            }
        }
    }

    /**
     * Dismisses the floating window, then reattaches the peer stream once the call is established.
     * Example: after a swap largeAccount is our own, so the peer (smallAccount) is reattached to
     * smallRender.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.onEvent("pageOnResume")
        if (EasyFloat.isShow("AVChatFloatWindow")) {
            EasyFloat.dismiss("AVChatFloatWindow")
        }
        if (serviceBinder?.isCallEstablished() == true) {
            if (YXManager.account == largeAccount) {
                AVChatManager.getInstance().setupRemoteVideoRender(smallAccount, null, false, 0)
                AVChatManager.getInstance().setupRemoteVideoRender(smallAccount, smallRender, false, 2)
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(largeAccount, null, false, 0)
                AVChatManager.getInstance().setupRemoteVideoRender(largeAccount, largeRender, false, 2)
            }
        }
    }

    /**
     * Unless the user hung up, hands the chronometer base to the service. The base is null when
     * the view is already gone.
     */
    override fun onStop() {
        super.onStop()
        LogUtils.onEvent("pageOnStop")
        if (isUserFinish == false) {
            serviceBinder?.avChatChronometer(binding?.avchatVideoTime?.base)
        }
    }

    /**
     * The order matters: the arguments and renderers must exist before showUI, and the listener
     * before the connection that registers it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseIntent()
        initData()
        showUI()

        listener = AVChatStateChangeListener(this)
        serviceConnection = AVChatServiceConnection(this, listener)
        bindToService()
    }

    /**
     * Writes back into the fragment's isBound and serviceBinder. onServiceConnected casts the
     * binder with as?. If the cast fails, serviceBinder stays null and neither the listener
     * registration nor onStartCommand happens.
     */
    class AVChatServiceConnection(
        private val fragment: AVChatKitFragment?,
        private val listener: AVChatStateChangeListener?,
    ) : ServiceConnection {

        /**
         * onBindingDied and onNullBinding only clear the flag and leave serviceBinder as it is.
         */
        override fun onBindingDied(name: ComponentName?) {
            fragment?.isBound?.set(false)
        }

        override fun onNullBinding(name: ComponentName?) {
            fragment?.isBound?.set(false)
        }

        override fun onServiceConnected(
            name: ComponentName?,
            service: IBinder?,
        ) {
            fragment?.isBound?.set(true)
            LogUtils.onEvent("onServiceConnected")
            fragment?.serviceBinder = service as? AVChatKitService.AVChatKitServiceBinder
            fragment?.serviceBinder?.registerOnStateChangeListener(listener)
            fragment?.serviceBinder?.onStartCommand()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            fragment?.isBound?.set(false)
            LogUtils.onEvent("onServiceDisconnected")
            fragment?.serviceBinder = null
        }
    }

    /**
     * Every view-touching callback returns early when the fragment is not added, so events
     * arriving after detachment change nothing.
     */
    class AVChatStateChangeListener(
        private val fragment: AVChatKitFragment?
    ) : OnStateChangeListener {

        override fun avChatHandleCallControl(cameraState: Boolean?, remoteId: String?) {
            fragment?.apply {
                if (!isAdded) {
                    return
                }
                // On camera on, the peer is reattached to whichever renderer remoteRender is; when
                // remoteRender is null neither rebind runs. False and null are both treated as
                // camera off.
                if (cameraState == true) {
                    peerVideoOn()
                    if (remoteRender == smallRender) {
                        AVChatManager.getInstance().setupRemoteVideoRender(remoteId, null, false, 0)
                        AVChatManager.getInstance().setupRemoteVideoRender(remoteId, smallRender, false, 2)
                    }
                    if (remoteRender == largeRender) {
                        AVChatManager.getInstance().setupRemoteVideoRender(remoteId, null, false, 0)
                        AVChatManager.getInstance().setupRemoteVideoRender(remoteId, largeRender, false, 2)
                    }
                } else if (cameraState == false || cameraState == null) {
                    peerVideoOff()
                }
            }
        }

        override fun avChatFinishActivity() {
            fragment?.apply {
                if (!isAdded) {
                    return
                }
                activity?.finish()
            }
        }

        /**
         * A null time skips the timer layout, but the small local preview is still set up.
         */
        override fun callEstablished(time: Long?) {
            fragment?.apply {
                if (!isAdded) {
                    return
                }
                time?.apply {
                    showVideoInitLayout(time)
                }
                initSmallSurfaceView(YXManager.account)
            }
        }

        /**
         * A null joinAccount is ignored, so no large preview is created.
         */
        override fun avChatUserJoined(joinAccount: String?) {
            fragment?.apply {
                if (!isAdded) {
                    return
                }
                joinAccount?.apply {
                    initLargeSurfaceView(joinAccount)
                }
            }
        }

        /**
         * Lets the service trigger the fragment's unbinding through the listener.
         */
        override fun unbindService() {
            fragment?.unbindService()
        }
    }

    /**
     * The three constants are the closeType values accepted by showNotificationLayout. launch only
     * attaches the arguments that parseIntent and bindToService read later.
     */
    companion object {
        private const val PEER_CLOSE_CAMERA = 0
        private const val LOCAL_CLOSE_CAMERA = 1
        private const val AUDIO_TO_VIDEO_WAIT = 2

        fun launch(arguments: Bundle?): AVChatKitFragment {
            val fragment = AVChatKitFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
