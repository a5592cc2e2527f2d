/*
 * Runs the screen for a one-to-one TRTC video call and drives it through a bound
 * TXAVChatKitService. onViewCreated reads the arguments, builds two video views and shows the
 * incoming or outgoing controls, then binds to the service. When the service connects, the
 * connection stores the binder and registers an AVChatStateChangeListener, whose callbacks place
 * the local preview in the small window and the joined peer in the large one.
 * largeAccount/smallAccount and localRender/remoteRender together record who is shown where, and a
 * tap on the small window swaps them. Back press and onPause hand the call to a floating window
 * when overlay permission is granted, onResume dismisses that window and restarts rendering, and
 * onDestroy unregisters the listener and unbinds.
 */
package com.peldebex.avchat.txavchat.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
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
import com.peldebex.avchat.manager.utils.AppUtils
import com.peldebex.avchat.manager.utils.BaseMPermission
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.OnStateChangeListener
import com.peldebex.avchat.manager.widget.DragFrameLayout
import com.peldebex.avchat.manager.widget.addIntoPreviewLayout
import com.peldebex.avchat.txavchat.R
import com.peldebex.avchat.txavchat.TXManager
import com.peldebex.avchat.txavchat.databinding.TxAvchatKitFragmentBinding
import com.peldebex.avchat.txavchat.service.TXAVChatKitService
import com.peldebex.avchat.txavchat.utils.AVChatProfile
import com.peldebex.avchat.txavchat.utils.LogUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Built through launch, so the caller's arguments bundle is read by parseIntent and also forwarded
 * as extras to the service in bindToService.
 */
class TXAVChatKitFragment : Fragment() {
    /**
     * Set in onServiceConnected and cleared on disconnect and in onDestroy; every call goes
     * through a safe call, so button taps before the service connects do nothing.
     */
    var serviceBinder: TXAVChatKitService.AVChatKitServiceBinder? = null
    /**
     * Non-null only between onCreateView and onDestroyView; listener callbacks that arrive outside
     * that window touch no views because every access is a safe call.
     */
    internal var binding: TxAvchatKitFragmentBinding? = null

    /**
     * Each of these ends up pointing at either smallRender or largeRender; switchRender swaps
     * them, and the cover and notification methods compare them by reference to decide which
     * window to change.
     */
    private var remoteRender: TXCloudVideoView? = null
    private var localRender: TXCloudVideoView? = null
    /**
     * Created once in initData and reused; the preview containers only hold these two view
     * instances.
     */
    private var largeRender: TXCloudVideoView? = null
    private var smallRender: TXCloudVideoView? = null

    //记录当前大小窗口位置
    private var largeAccount: String? = null
    /**
     * largeAccount is filled by initLargeSurfaceView with the joined peer and smallAccount by
     * initSmallSurfaceView with TXManager.account; the small window tap swaps them only once both
     * are non-null.
     */
    private var smallAccount: String? = null

    //页面标题
    private var title: String? = null

    //来电时显示的名字
    private var displayName: String? = null
    /**
     * Created in onViewCreated before the connection, because the connection registers it on the
     * binder as soon as the service connects.
     */
    private var listener: AVChatStateChangeListener? = null
    private var serviceConnection: AVChatServiceConnection? = null
    /**
     * isBindRequested is set only after bindService is actually called, and unbindService clears
     * it with getAndSet, so the listener's unbind request and onDestroy together unbind at most
     * once.
     */
    private val isBound = AtomicBoolean(false)
    private val isBindRequested = AtomicBoolean(false)

    //是否是来电
    internal var mIsInComingCall: Boolean? = false

    //对方是否关闭摄像头
    private var isPeerVideoOff: Boolean? = false

    //用户是否是主动点击关闭的
    internal var isUserFinish: Boolean? = false

    /**
     * Kept alongside isPeerVideoOff so switchAndSetLayout can reapply the camera-off covers after
     * the windows are swapped.
     */
    private var isLocalVideoOff: Boolean? = false


    companion object {
        const val TAG = "AVChatKitFragment"
        /**
         * Codes for showNotificationLayout, each picking one message; any other value leaves the
         * notification layout untouched.
         */
        private const val PEER_CLOSE_CAMERA= 0
        private const val LOCAL_CLOSE_CAMERA = 1
        private const val AUDIO_TO_VIDEO_WAIT = 2

        fun launch(arguments: Bundle?): TXAVChatKitFragment {
            val fragment = TXAVChatKitFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with the fragment as lifecycle owner, so it is removed with
        // the fragment; it intercepts every back press while it is enabled.
        activity?.onBackPressedDispatcher?.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    LogUtils.onEvent("handleOnBackPressed")
                    if (null != activity) {
                        // Without overlay permission the video could not stay visible after
                        // leaving, so the user is asked first; a grant re-dispatches back, while a
                        // denial or cancel only shows a toast and keeps the page open.
                        if (!PermissionUtils.checkPermission(activity!!)) {
                            lifecycleScope.launch {
                                ConfirmDialogFragment.confirmDialog(
                                    activity,
                                    "提示",
                                    "未获取悬浮窗权限，退出当前页面将无法查看视频，为保证正常视频通话请授予悬浮窗权限",
                                    object : SureClick {
                                        override fun onClick() {
                                            LogUtils.onEvent("floatPermissionDialogOK")
                                            if (activity != null) {
                                                PermissionUtils.requestPermission(activity!!,
                                                    object : OnPermissionResult {
                                                        override fun permissionResult(isOpen: Boolean) {
                                                            if (isOpen) {
                                                                LogUtils.onEvent("floatPermissionOK")
                                                                // Re-dispatching reaches this callback again, now
                                                                // with permission, so it takes the else branch and
                                                                // leaves the page.
                                                                activity?.onBackPressed()
                                                            } else {
                                                                forbidSmallSizePreview()
                                                            }
                                                        }
                                                    })
                                            }
                                        }
                                    },
                                    object : CancelClick {
                                        override fun onClick() {
                                            forbidSmallSizePreview()
                                        }
                                    }
                                )
                            }
                        } else {
                            // Must be disabled before activity?.onBackPressed below, otherwise the
                            // dispatcher would route the same press straight back into this
                            // callback.
                            isEnabled = false
                            // The test is != false, so a binder that is still null counts as
                            // established and the calling window is requested (a no-op through the
                            // null binder).
                            if (serviceBinder?.isCallEstablished() != false) {
                                //通话中显示正在通话悬浮窗
                                serviceBinder?.showCallingFloatWindow()
                            } else {
                                //接通前显示正在呼叫悬浮窗
                                serviceBinder?.showConnectingFloatWindow()
                            }
                            activity?.onBackPressed()
                        }
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TxAvchatKitFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The listener is unregistered before the binder reference is dropped and the service unbound,
     * so the service stops calling into this fragment.
     */
    override fun onDestroy() {
        serviceBinder?.unregisterOnStateChangeListener(listener)
        serviceBinder = null
        unbindService()
        super.onDestroy()
        LogUtils.onEvent("pageOnDestroy")
    }

    /**
     * The preview containers are emptied and the chronometer stopped before the binding is
     * dropped; the render fields themselves stay set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.smallSizePreview?.removeAllViews()
        binding?.largeSizePreview?.removeAllViews()
        binding?.avchatVideoTime?.stop()
        binding = null
    }

    /**
     * Same float-window choice as the back press, made whenever the page leaves the foreground;
     * without overlay permission nothing is shown.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.onEvent("pageOnPause")
        activity?.let {
            if (PermissionUtils.checkPermission(it)) {
                if (serviceBinder?.isCallEstablished() != false) {
                    //通话中显示正在通话悬浮窗
                    serviceBinder?.showCallingFloatWindow()
                } else {
                    //接通前显示正在呼叫悬浮窗
                    serviceBinder?.showConnectingFloatWindow()
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.onEvent("pageOnResume")
        // Only the window with the tag "AVChatFloatWindow" is dismissed, so the page takes back
        // the video it handed off in onPause or on back.
        if (EasyFloat.isShow("AVChatFloatWindow")) {
            EasyFloat.dismiss("AVChatFloatWindow")
        }

        // Rendering is restarted only after the call is established; the peer is whichever account
        // is not our own, e.g. largeAccount = own account and smallAccount = "B" means B's remote
        // view is stopped and restarted in remoteRender.
        if (serviceBinder?.isCallEstablished() == true) {
            TRTCCloud.sharedInstance(requireContext())
                .startLocalPreview(AppUtils.useCameraFront(), localRender)
            if (TXManager.account == largeAccount) {
                TRTCCloud.sharedInstance(requireContext()).stopRemoteView(smallAccount)
                TRTCCloud.sharedInstance(requireContext())
                    .startRemoteView(smallAccount, 1, remoteRender)
            } else {
                TRTCCloud.sharedInstance(requireContext()).stopRemoteView(largeAccount)
                TRTCCloud.sharedInstance(requireContext())
                    .startRemoteView(largeAccount, 1, remoteRender)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtils.onEvent("pageOnStop")
        //非用户主动挂断时把通话计时交给服务
        if (isUserFinish == false) {
            serviceBinder?.avChatChronometer(binding?.avchatVideoTime?.base)
        }
    }

    /**
     * The order matters: showUI reads what parseIntent stored, the connection needs the listener,
     * and binding comes last so callbacks find the views ready.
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

    private fun initData() {
        smallRender = TXCloudVideoView(requireContext())
        largeRender = TXCloudVideoView(requireContext())
    }


    /**
     * Called with the account that joined; removeVideoView clears what was drawn before, our own
     * account gets the local preview and any other account its remote view with stream type 1, and
     * remoteRender is pointed at the large window either way.
     */
    private fun initLargeSurfaceView(account: String) {
        largeAccount = account
        largeRender?.removeVideoView()
        if (TXManager.account == account) {
            TRTCCloud.sharedInstance(requireContext())
                .startLocalPreview(AppUtils.useCameraFront(), largeRender)
        } else {
            TRTCCloud.sharedInstance(requireContext())
                .startRemoteView(account, 1, largeRender)
        }
        largeRender?.let {
            binding?.largeSizePreview?.addIntoPreviewLayout(it)
            binding?.notificationLayout?.visibility = View.GONE
        }
        remoteRender = largeRender
    }


    /**
     * Called on call establishment with our own account, so the small window always starts with
     * the local camera; bringToFront keeps the draggable small window above the large one.
     */
    private fun initSmallSurfaceView(account: String?) {
        smallAccount = account
        TRTCCloud.sharedInstance(requireContext())
            .startLocalPreview(AppUtils.useCameraFront(), smallRender)
        smallRender?.let {
            binding?.smallSizePreview?.addIntoPreviewLayout(it)
            binding?.notificationLayout?.visibility = View.VISIBLE
        }
        binding?.smallSizePreviewLayout?.bringToFront()
        localRender = smallRender
    }

    /**
     * Receives the accounts before the caller swaps them and works out the peer account, e.g.
     * small = own account and large = "B" gives "B"; if neither render has been assigned yet they
     * are set to the default layout, then swapped, cleared and restarted with the local preview
     * and the peer's view in their new windows.
     */
    private fun switchRender(smallAccount: String?, largeAccount: String?) {
        val smallAccount = if (TextUtils.equals(smallAccount, TXManager.account)) {
            largeAccount
        } else {
            smallAccount
        }
        if (remoteRender == null && localRender == null) {
            localRender = smallRender
            remoteRender = largeRender
        }
        val tempRender = localRender
        localRender = remoteRender
        remoteRender = tempRender
        localRender?.removeVideoView()
        remoteRender?.removeVideoView()
        TRTCCloud.sharedInstance(requireContext()).stopRemoteView(smallAccount)
        TRTCCloud.sharedInstance(requireContext())
            .startLocalPreview(AppUtils.useCameraFront(), localRender)
        TRTCCloud.sharedInstance(requireContext())
            .startRemoteView(smallAccount, 1, remoteRender)
    }

    private fun parseIntent() {
        // With no arguments mIsInComingCall becomes null, which showUI treats as an outgoing call
        // because it compares with == true.
        mIsInComingCall = arguments?.getBoolean("KEY_IN_CALLING", false)
        displayName = arguments?.getString("KEY_DISPLAY_NAME")
        title = arguments?.getString("KEY_DISPLAY_TITLE")

    }

    /**
     * The fragment arguments and a fixed action go to the service; BIND_AUTO_CREATE creates the
     * service if needed, and the bind is made on the activity, so unbindService must use the
     * activity as well.
     */
    private fun bindToService() {
        activity?.let {
            val intent = Intent(activity, TXAVChatKitService::class.java)
            arguments?.let { args -> intent.putExtras(args) }
            intent.action = "ACTION_START_SERVICE"
            it.bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
            isBindRequested.set(true)
        }
    }

    private fun unbindService() {
        // Android throws IllegalArgumentException when unbinding a connection that is not bound,
        // so the flag keeps a second call from reaching unbindService.
        if (isBindRequested.getAndSet(false)) {
            isBound.set(false)
            serviceConnection?.let { activity?.unbindService(it) }
            serviceConnection = null
        }
    }

    internal fun forbidSmallSizePreview() {
        LogUtils.onEvent("forbidSmallSizePreview")
        // The toast is built from ContextUtils.context rather than the fragment; a null context
        // makes the cast throw, and that RuntimeException is caught and printed so it cannot crash
        // the page.
        val context = ContextUtils.context
        try {
            val layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            @SuppressLint("InflateParams") val toastView = layoutInflater.inflate(com.peldebex.avchat.manager.R.layout.avchat_kit_custom_toast, null)
            val toastText = toastView.findViewById<TextView>(com.peldebex.avchat.manager.R.id.text)
            val message: Any = "未获取悬浮窗权限，禁止退出当前页面"
            toastText.text = message.toString()
            if (message is Int) toastText.text = context?.resources?.getString(message)
            val toast = Toast(context)
            // Shown at the bottom, raised 320 pixels, using the shared custom toast layout.
            toast.setGravity(Gravity.BOTTOM, 0, 320)
            toast.duration = Toast.LENGTH_LONG
            toast.view = toastView
            toast.show()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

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

        // Leaving through this button goes through the back-press callback, so the same overlay
        // permission check and float-window handoff apply.
        binding?.switchSmallView?.setOnClickListener {
            LogUtils.onEvent(
                "videoService.videoViewSwitchWindow",
                desc = "音视频页面中大小窗口切换"
            )
            activity?.onBackPressed()
        }
        binding?.refuse?.setOnClickListener {
            ConfirmDialogFragment.Companion.confirmDialog(activity, "提示", "确认挂断吗？", object : SureClick {
                override fun onClick() {
                    LogUtils.onEvent("videoService.acceptRefuseClick")
                    serviceBinder?.refuse()
                }
            })

        }
        // Answering needs camera and microphone, plus the Bluetooth scan, advertise and connect
        // permissions on Android 12 (S) and above, and overlay permission; a null overlay result
        // (no activity) counts as granted because the check is != false.
        binding?.receive?.setOnClickListener {
            LogUtils.onEvent("videoService.acceptClick")
            var noPermissions: ArrayList<String>? = null
            if (activity != null) {
                val permissionsAll = mutableListOf(
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissionsAll.add(Manifest.permission.BLUETOOTH_SCAN)
                    permissionsAll.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                    permissionsAll.add(Manifest.permission.BLUETOOTH_CONNECT)
                }
                noPermissions =
                    BaseMPermission.getDeniedPermissions(activity!!, *permissionsAll.toTypedArray())
            }

            val floatPermission = activity?.let { it1 -> PermissionUtils.checkPermission(it1) }

            if (noPermissions.isNullOrEmpty() && floatPermission != false) {
                binding?.avchatVideoNickname?.text = ""
                showNotify(R.string.avchat_connecting)
                serviceBinder?.receive()
            } else {
                LogUtils.onEvent(
                    "videoService.audioVideoNotAuthorization.onClickAcceptButton",
                    desc = "点击音视频页面上的接受按钮时麦克风、相机未开启权限"
                )
                // Builds the missing-permission title in order: microphone, camera, Bluetooth
                // (only for CONNECT), overlay; e.g. microphone and overlay missing gives
                // "话筒、悬浮窗权限未开启".
                val title = StringBuilder()
                if (noPermissions?.contains(Manifest.permission.RECORD_AUDIO) == true)
                    title.append("话筒")
                if (noPermissions?.contains(Manifest.permission.CAMERA) == true) {
                    if (title.isNotEmpty()) title.append("、")
                    title.append("相机")
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (noPermissions?.contains(Manifest.permission.BLUETOOTH_CONNECT) == true) {
                        if (title.isNotEmpty()) title.append("、")
                        title.append("蓝牙")
                    }
                }
                if (floatPermission == false) {
                    if (title.isNotEmpty()) title.append("、")
                    title.append("悬浮窗")
                }
                title.append("权限未开启")
                checkPermissions(title.toString(), noPermissions!!)
            }
        }
        binding?.avchatVideoLogout?.setOnClickListener {
            LogUtils.onEvent("videoService.showHandUpDialog")
            ConfirmDialogFragment.Companion.confirmDialog(activity, "提示", "确认挂断吗？", object : SureClick {
                override fun onClick() {
                    // Only the logged event depends on the state: cancel for an unanswered
                    // outgoing call, and hangup for established calls, split by direction.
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
                    // Set before the hangup so the onStop that follows does not hand the call
                    // timer to the service.
                    isUserFinish = true
                    serviceBinder?.avChatHangup()
                    binding?.loading?.visibility = View.VISIBLE
                }
            })
        }
        binding?.smallSizePreviewLayout?.setClickListener(object : DragFrameLayout.DragFrameLayoutClickListener{
            override fun onClick() {
                LogUtils.onEvent("videoService.smallSizePreviewClick")
                // The swap needs both accounts; switchRender is given the pre-swap values, the
                // fields are swapped afterwards and the covers reapplied last, under the loading
                // view.
                if (largeAccount != null && smallAccount != null) {
                    binding?.loading?.visibility = View.VISIBLE
                    binding?.loading?.bringToFront()
                    switchRender(smallAccount, largeAccount)
                    val tempAccount = largeAccount
                    largeAccount = smallAccount
                    smallAccount = tempAccount
                    switchAndSetLayout()
                    binding?.loading?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Runs in lifecycleScope, so it is cancelled with the fragment; requestPermissionsCoroutine
     * suspends until the user answers, and true leads on to the overlay check, while false or a
     * null activity ends in the hang-up dialog.
     */
    private fun checkPermissions(title: String, noPermissions: ArrayList<String>): Job = lifecycleScope.launch {
        val requestPermission = activity?.let {
            requestPermissionsCoroutine(it,
                title,
                "您的$title，请去系统设置中开启相应权限",
                noPermissions
            )
        }
        if (requestPermission == true) {
            val floatPermission = activity?.let { it1 -> PermissionUtils.checkPermission(it1) }
            if (floatPermission == false) {
                activity?.let { it1 ->
                    PermissionUtils.requestPermission(it1,
                        object : OnPermissionResult {
                            override fun permissionResult(isOpen: Boolean) {
                                if (isOpen) {
                                    LogUtils.onEvent("videoService.permissionGranted")
                                    binding?.avchatVideoNickname?.text = ""
                                    showNotify(R.string.avchat_connecting)
                                    serviceBinder?.showConnectingFloatWindow()
                                    // Clicking receive again re-runs its permission checks; with
                                    // everything now granted it takes the answering branch.
                                    binding?.receive?.performClick()
                                } else {
                                    LogUtils.onEvent(
                                        "videoService.permissionNotGranted",
                                        "floatPermission==false"
                                    )
                                    ConfirmDialogFragment.confirmDialog(
                                        activity,
                                        "提示",
                                        "确认挂断吗？",
                                        object : SureClick {
                                            override fun onClick() {
                                                LogUtils.onEvent("videoService.noPermissionClick")
                                                serviceBinder?.noPermission()
                                            }
                                        })
                                }
                            }
                        })
                }
            } else {
                LogUtils.onEvent("videoService.permissionGranted")
                binding?.avchatVideoNickname?.text = ""
                showNotify(R.string.avchat_connecting)
                serviceBinder?.showConnectingFloatWindow()
                binding?.receive?.performClick()
            }
        } else {
            // The denied list is worked out again after the request, so the log records the
            // permissions still missing when the user confirms the hang-up.
            val deniedPermissionsLog = activity?.let {
                val permissionsAll = mutableListOf(
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissionsAll.add(Manifest.permission.BLUETOOTH_SCAN)
                    permissionsAll.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                    permissionsAll.add(Manifest.permission.BLUETOOTH_CONNECT)
                }
                BaseMPermission.getDeniedPermissions(it, *permissionsAll.toTypedArray())
            }
            ConfirmDialogFragment.confirmDialog(
                activity,
                "提示",
                "确认挂断吗？",
                object : SureClick {
                    override fun onClick() {
                        LogUtils.onEvent(
                            "videoService.noPermissionClick",
                            deniedPermissionsLog?.joinToString().toString()
                        )
                        serviceBinder?.noPermission()
                    }
                })
        }

    }

    /**
     * 被叫
     */
    private fun showIncomingCall() {
        // Video types other than the two listed fall back to the first request message.
        when (TXManager.config.videoType) {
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
     * 主叫
     */
    private fun doOutgoingCall() {
        showNotify(R.string.avchat_connecting)
        setRefuseReceive(false)
        setTopRoot(false)
        setMiddleRoot(true)
        setBottomRoot(true)
        // The switch-to-small button is shown only when overlay permission is present, since
        // leaving the page without it is blocked.
        setSwitchSmall(PermissionUtils.checkPermission(requireActivity()))
    }

    /**
     * 接通后显示通话界面
     */
    private fun showVideoInitLayout(base: Long?) {
        setTime(true, base)
        setTopRoot(true)
        setMiddleRoot(false)
        setBottomRoot(true)
    }

    private fun setRefuseReceive(visibility: Boolean) {
        binding?.avchatVideoRefuseReceive?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setBottomRoot(visibility: Boolean) {
        binding?.avchatVideoBottomControl?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setMiddleRoot(visibility: Boolean) {
        binding?.avchatVideoMiddleControl?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setSwitchSmall(visibility: Boolean) {
        binding?.switchSmallView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setTopRoot(visibility: Boolean) {
        binding?.avchatVideoTopControl?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setTime(visible: Boolean, base: Long?) {
        binding?.avchatVideoTime?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // A null base falls back to 0L before the chronometer starts.
            binding?.avchatVideoTime?.base = base ?: 0L
            binding?.avchatVideoTime?.start()
        }
    }

    private fun showNotificationLayout(closeType: Int) {
        when (closeType) {
            PEER_CLOSE_CAMERA -> binding?.notificationLayout?.setText(R.string.avchat_peer_close_camera)
            LOCAL_CLOSE_CAMERA -> binding?.notificationLayout?.setText(R.string.avchat_local_close_camera)
            AUDIO_TO_VIDEO_WAIT -> binding?.notificationLayout?.setText(R.string.avchat_audio_to_video_wait)
            else -> return
        }
        binding?.notificationLayout?.visibility = View.VISIBLE
    }

    private fun localVideoOn() {
        isLocalVideoOff = false
        // Which cover changes depends on where the local view currently is; the notification is
        // hidden only when the local view is in the large window.
        if (localRender == smallRender) {
            binding?.smallSizePreviewCoverImg?.visibility = View.GONE
        } else {
            binding?.largeSizePreviewCoverImg?.visibility = View.GONE
            binding?.notificationLayout?.visibility = View.GONE
        }
    }


    private fun localVideoOff() {
        isLocalVideoOff = true
        if (localRender == smallRender) {
            binding?.smallSizePreviewCoverImg?.visibility = View.VISIBLE
        } else {
            binding?.largeSizePreviewCoverImg?.visibility = View.VISIBLE
            showNotificationLayout(LOCAL_CLOSE_CAMERA)
        }
    }

    private fun peerVideoOff() {
        isPeerVideoOff = true
        // The notification text is shown only when the peer is in the large window; in the small
        // window only its cover changes.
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

    internal fun showNotify(textResId: Int) {
        binding?.avchatVideoNotify?.setText(textResId)
    }

    /**
     * Resets, then reapplies the stored camera states for the new layout; e.g. peer off and local
     * on after a swap that put the peer in the small window shows the small cover and hides the
     * large cover and the notification.
     */
    private fun switchAndSetLayout() {
        binding?.notificationLayout?.visibility = View.GONE
        binding?.smallSizePreviewCoverImg?.visibility = View.GONE
        Log.d(TAG, "isPeerVideoOff>>>$isPeerVideoOff>>>$isLocalVideoOff")
        if (isPeerVideoOff == true) {
            peerVideoOff()
            if (isLocalVideoOff != true) localVideoOn()
        }
        if (isLocalVideoOff ==true) {
            localVideoOff()
            if (isPeerVideoOff != true) peerVideoOn()
        }
    }

    fun avChatNotification() {
        // Forwards to the service only while AVChatProfile reports a call in progress.
        if (AVChatProfile.isAVChatting()) {
            serviceBinder?.avChatNotification()
        }
    }

    /**
     * Every UI callback checks isAdded first, so events that arrive after the fragment is detached
     * are dropped; unbindService is the one callback that skips that check.
     */
    class AVChatStateChangeListener(private val fragment: TXAVChatKitFragment?) : OnStateChangeListener {

        override fun unbindService() {
            fragment?.unbindService()

        }

        /**
         * A non-null base switches to the in-call layout and starts the timer; the local preview
         * goes into the small window either way.
         */
        override fun callEstablished(base: Long?) {
            if (fragment?.isAdded() == true) {
                base?.let {
                    fragment.showVideoInitLayout(it)
                }
                fragment.initSmallSurfaceView(TXManager.account)
            }
        }

        override fun avChatUserJoined(joinAccount: String?) {
            if (fragment?.isAdded() == true) {
                joinAccount?.let {
                    fragment.initLargeSurfaceView(it)
                }
            }
        }

        /**
         * true removes the peer's cover and restarts its remote view in whichever window currently
         * holds the remote render; false or null covers it.
         */
        override fun avChatHandleCallControl(cameraState: Boolean?, remoteId: String?) {
            if (fragment?.isAdded() == true) {
                if (cameraState==true) {
                    fragment.peerVideoOn()
                    if (fragment.remoteRender == fragment.smallRender) {
                        TRTCCloud.sharedInstance(fragment.activity)
                            .startRemoteView(remoteId, 1, fragment.smallRender)
                    }
                    if (fragment.remoteRender == fragment.largeRender) {
                        TRTCCloud.sharedInstance(fragment.activity)
                            .startRemoteView(remoteId, 1, fragment.largeRender)
                    }
                } else if (cameraState==false||cameraState==null) {
                    fragment.peerVideoOff()
                }
            }
        }

        override fun avChatFinishActivity() {
            if (fragment?.isAdded() == true) {
                fragment.activity?.finish()
            }
        }
    }

    /**
     * Tracks the binding state in isBound; every failure or disconnect clears it. unbindService
     * still unbinds, as the bind request stays registered.
     */
    class AVChatServiceConnection(private val fragment: TXAVChatKitFragment?, private val listener: AVChatStateChangeListener?) : ServiceConnection {

        override fun onNullBinding(p0: ComponentName?) {
            // Service 绑定失败
            fragment?.isBound?.set(false)
        }

        override fun onBindingDied(p0: ComponentName?) {
            // Service 挂了，与其之间的绑定也断开了
            fragment?.isBound?.set(false)
        }

        /**
         * The binder is a safe cast, so a binder of another type leaves serviceBinder null; the
         * listener is registered before onStartCommand so it receives the events that follow.
         */
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            fragment?.isBound?.set(true)
            LogUtils.onEvent("onServiceConnected")
            fragment?.serviceBinder = iBinder as? TXAVChatKitService.AVChatKitServiceBinder
            fragment?.serviceBinder?.registerOnStateChangeListener(listener)
            fragment?.serviceBinder?.onStartCommand()
        }

        /**
         * Only the binder reference is dropped here; the listener stays registered on the old
         * binder object.
         */
        override fun onServiceDisconnected(componentName: ComponentName?) {
            fragment?.isBound?.set(false)
            LogUtils.onEvent("onServiceDisconnected")
            fragment?.serviceBinder = null
        }
    }

}
