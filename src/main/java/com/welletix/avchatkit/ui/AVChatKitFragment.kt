/*
 * Call screen fragment. It reads the call details from its arguments, fills in names and the
 * button row, then binds AVChatKitService and forwards button taps to the service binder. The
 * service reports back through the OnStateChangeListener callbacks. These switch the button row,
 * start the call timer and attach local and remote video renderers to the preview layouts. The
 * binder exists only between onServiceConnected and onDestroyView, so every use of it is
 * null-safe, and taps made before the connection do nothing. Instances are built through launch
 * with the activity's argument Bundle.
 */
package com.welletix.avchatkit.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.databinding.AvchatKitFragmentBinding
import com.welletix.avchatkit.service.AVChatKitService
import com.welletix.avchatkit.service.OnStateChangeListener
import com.welletix.avchatkit.widgets.addIntoPreviewLayout
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer

/**
 * 通话界面：绑定AVChatKitService，来电时接听/拒绝，通话中计时、显示双方视频、挂断
 */
class AVChatKitFragment : Fragment(), OnStateChangeListener {

    /**
     * Null outside the view's lifetime, so callbacks arriving after onDestroyView update nothing.
     */
    private var binding: AvchatKitFragmentBinding? = null
    /**
     * Set on connect and cleared on disconnect or view destruction.
     */
    private var binder: AVChatKitService.AVChatKitServiceBinder? = null
    /**
     * Each renderer is created once and reused for later callbacks.
     */
    private var remoteRender: AVChatSurfaceViewRenderer? = null
    private var localRender: AVChatSurfaceViewRenderer? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of another type leaves binder null, and every later call through it does
            // nothing.
            binder = service as? AVChatKitService.AVChatKitServiceBinder
            // The listener is registered before onStartCommand, so callbacks raised while the call
            // starts can reach this fragment.
            binder?.registerOnStateChangeListener(this@AVChatKitFragment)
            // 全屏模式下由界面启动通话流程
            binder?.onStartCommand()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AvchatKitFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Missing arguments or a missing key read as false, which means an outgoing call.
        val inComing = args?.getBoolean(AVChatKitActivity.KEY_IN_CALLING, false) ?: false
        // The call data is null when absent. The display name falls back from the explicit name to
        // the call data's account, then to the account argument, and may end as null.
        val avChatData = args?.getSerializable(AVChatKitActivity.KEY_CALL_CONFIG) as AVChatData?
        val displayName = args?.getString(AVChatKitActivity.KEY_DISPLAY_NAME)
            ?: avChatData?.account ?: args?.getString(AVChatKitActivity.KEY_ACCOUNT)
        binding?.apply {
            avchatVideoNickname.text = displayName
            titleName.text = displayName
            connectingTitleName.text = displayName
            // Incoming calls show the receive and refuse row and hide hang-up; outgoing calls show
            // the reverse.
            avchatVideoRefuseReceive.visibility = if (inComing) View.VISIBLE else View.GONE
            avchatVideoLogout.visibility = if (inComing) View.GONE else View.VISIBLE
            receive.setOnClickListener { binder?.avChatReceive(true) }
            refuse.setOnClickListener { binder?.avChatReceive(false) }
            avchatVideoLogout.setOnClickListener { binder?.avChatHangup() }
        }
        val context = requireContext()
        // BIND_AUTO_CREATE starts the service if it is not running. This comes after the listeners
        // are set, so a fast connection finds the view ready.
        context.bindService(Intent(context, AVChatKitService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before binder is dropped, so the service stops calling into a
        // view that is going away.
        binder?.unregisterOnStateChangeListener(this)
        binder = null
        // Unbinds with the same connection object that onViewCreated bound.
        requireContext().unbindService(connection)
        binding = null
    }

    /**
     * 离开通话界面时，显示正在通话的通知
     */
    fun avChatNotification() {
        // Does nothing until the service has connected.
        binder?.avChatNotification()
    }

    /**
     * Switches to the in-call layout: only hang-up is visible and the timer starts.
     */
    override fun callEstablished(time: Long?) {
        binding?.apply {
            avchatVideoRefuseReceive.visibility = View.GONE
            avchatVideoLogout.visibility = View.VISIBLE
            avchatVideoTime.visibility = View.VISIBLE
            // time is used as the timer's base; a null time becomes 0.
            avchatVideoTime.base = time ?: 0L
            avchatVideoTime.start()
            // The null check means repeated calls add no second local preview.
            if (localRender == null) {
                localRender = AVChatSurfaceViewRenderer(root.context)
                AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2)
                smallSizePreview.addIntoPreviewLayout(localRender, true)
            }
        }
    }

    override fun avChatHandleCallControl(cameraState: Boolean?, remoteId: String?) {
        // remoteId为null时为对方关闭摄像头
        binding?.largeSizePreviewCoverImg?.visibility = if (cameraState == true) View.GONE else View.VISIBLE
        // With the camera on again, the remote video is attached afresh through avChatUserJoined.
        if (cameraState == true && remoteId != null) {
            avChatUserJoined(remoteId)
        }
    }

    override fun avChatFinishActivity() {
        // Does nothing once the fragment is detached and activity is null.
        activity?.finish()
    }

    override fun avChatUserJoined(joinAccount: String?) {
        // Null and the signed-in account are ignored, so one's own video never fills the large
        // preview.
        if (joinAccount == null || joinAccount == AVChatKitManager.account) return
        // Tells the service which account is the remote side.
        binder?.avChatRemoteId(joinAccount)
        binding?.apply {
            if (remoteRender == null) remoteRender = AVChatSurfaceViewRenderer(root.context)
            // The same renderer is rebound each time. For example, "bob" joining and later turning
            // the camera back on both set up video for "bob" on one renderer.
            AVChatManager.getInstance().setupRemoteVideoRender(joinAccount, remoteRender, false, 2)
            largeSizePreview.addIntoPreviewLayout(remoteRender)
            largeSizePreviewCoverImg.visibility = View.GONE
        }
    }

    companion object {
        /**
         * arguments are kept as given; onViewCreated reads the keys later.
         */
        fun launch(arguments: Bundle?): AVChatKitFragment {
            val fragment = AVChatKitFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
