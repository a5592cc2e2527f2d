/*
 * Keeps one app-wide floating window, identified by a single tag, that shows an ongoing call while
 * the call screen is not in front. Each public show method waits 500 ms on the main looper and
 * then calls the private show with a view action. That method skips everything while the call
 * activity is on top, applies the action to the window if it is already shown, closes it if no
 * call is active, and otherwise builds a new window whose show callback runs the action. The
 * actions switch the window between live local and remote video, a connecting animation and a
 * cover image, and tapping the window closes it and reopens the call activity.
 */
package com.peldebex.avchat.txavchat.widgets

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.peldebex.avchat.manager.utils.AppUtils
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.peldebex.avchat.txavchat.R
import com.peldebex.avchat.txavchat.TXManager
import com.peldebex.avchat.txavchat.ui.TXAVChatKitActivity
import com.peldebex.avchat.txavchat.utils.AVChatProfile
import com.peldebex.avchat.txavchat.utils.LogUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud

/**
 * trtcCloud may be null; every video call on it uses a safe call, so with null the containers are
 * rebuilt but no stream is bound.
 */
class EasyFloatHelper constructor(private val trtcCloud: TRTCCloud?) {

    /**
     * The builder is created fresh on each call; show only calls it when no window with the tag is
     * currently shown.
     */
    private fun initBuilder(): EasyFloat.Builder {
        val tv = TypedValue()
        val actionBarHeight =
            if (ContextUtils.context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, ContextUtils.context.resources.displayMetrics)
            } else {
                100
            }
        val builder = EasyFloat.with(ContextUtils.context)
            .setTag(AVCHAT_FLOAT_WINDOW_TAG)
            .setGravity(Gravity.END, -40, actionBarHeight)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setLayout(R.layout.tx_avchat_kit_service_float_window) {
                it?.findViewById<ImageView>(R.id.connecting_img)?.let { connectingImg ->
                    try {
                        // Any exception from the image engine is swallowed, so a failed GIF load
                        // leaves the image empty but the window is still created.
                        TXManager.config.imageEngine?.loadGifThumbnail(
                            ContextUtils.context,
                            null,
                            connectingImg,
                            R.drawable.avchat_kit_video_connecting
                        )
                    } catch (ignore: Exception) {
                    }
                }
                it?.setOnClickListener {
                    LogUtils.onEvent("floatWindowClick", "悬浮窗点击");
                    // Dismisses first so the window does not stay on top of the call activity it
                    // is about to open.
                    onClose()
                    val topActivity = LifecycleManager.getTopActivity();
                    // A valid top activity can start the activity directly; otherwise the
                    // application context is used, which needs FLAG_ACTIVITY_NEW_TASK because it
                    // is not an Activity.
                    if (ContextUtils.isContextValid(topActivity)) {
                        val intent = Intent(topActivity, TXAVChatKitActivity::class.java)
                        // Here this is the helper, so the extras come from the intent field; when
                        // it is null the activity starts without extras.
                        this.intent?.let { intent.putExtras(it) }
                        topActivity?.startActivity(intent)
                    } else {
                        val intent = Intent(ContextUtils.context, TXAVChatKitActivity::class.java)
                        this.intent?.let { intent.putExtras(it) }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextUtils.context.startActivity(intent)
                    }

                }
            }
        // Each entry of the configured float window filter is passed to setFilter on the builder.
        val filterList = TXManager.config.floatWindowFilter;
        filterList.forEach {
            builder.setFilter(it);
        }
        return builder;
    }

    /**
     * Holds the extras copied into the activity intent on tap; it must be set before the user taps
     * the window to carry call data.
     */
    var intent: Intent? = null

    private fun show(action: (View) -> Unit) {
        // While the call activity is in front, nothing is shown and the action is dropped, not
        // queued.
        if (LifecycleManager.getTopActivity() is TXAVChatKitActivity) {
            return
        }
        // An existing window is updated in place, which is how the three view states replace one
        // another without recreating it.
        if (EasyFloat.isShow(AVCHAT_FLOAT_WINDOW_TAG)) {
            EasyFloat.getFloatView(AVCHAT_FLOAT_WINDOW_TAG)?.let {
                action.invoke(it)
            }
            return
        }
        // With no active call, any leftover window is dismissed and the action is not run.
        if (!AVChatProfile.isAVChatting) {
            onClose()
            return
        }
        initBuilder().registerCallback {
            // The action runs in the show callback because a newly built window's view is not
            // available until the library shows it.
            show { action.invoke(it) }
            dismiss {
                LogUtils.onEvent("floatWindowDismiss", null, null, null, "悬浮窗关闭");
            }
            hide {
                LogUtils.onEvent("floatWindowHide", null, null, null, "悬浮窗隐藏");
            }
            createResult { isCreated, msg, _ ->
                LogUtils.onEvent("floatWindowCreateResult", null, null, null, "悬浮窗创建结果:" + isCreated + ",msg=>" + msg);
            }
        }
            .show()
        // Logged right after the show request, before createResult reports whether the window was
        // actually created.
        LogUtils.onEvent("floatWindowShow");
    }

    fun onClose() {
        EasyFloat.dismiss(AVCHAT_FLOAT_WINDOW_TAG)
    }


    /**
     * The 500 ms delay keeps view work on the main thread; calls made in a row run in order, so
     * the last one decides what the window shows.
     */
    fun showCallingView(remoteId: String?) {
        Log.d(TAG, "showCallingView:::" + remoteId);
        android.os.Handler(Looper.getMainLooper())
            .postDelayed({
                show {
                    LogUtils.onEvent("showCallingView", null, null, null, "悬浮窗-显示通话界面");
                    val floatContentView = it.findViewById<FrameLayout>(R.id.float_content);
                    val localPreviewContainer = it.findViewById<LinearLayout>(R.id.local_preview)
                    val remotePreviewContainer = it.findViewById<LinearLayout>(R.id.remote_preview)
                    val coverImgView = it.findViewById<ImageView>(R.id.remote_preview_cover_img)
                    val connectingImgView = it.findViewById<ImageView>(R.id.connecting_img)
                    coverImgView?.visibility = View.GONE
                    connectingImgView?.visibility = View.GONE
                    localPreviewContainer?.visibility = VISIBLE
                    remotePreviewContainer?.visibility = VISIBLE
                    remotePreviewContainer?.let { remotePreviewContainer1 ->
                        val remoteView = TXCloudVideoView(ContextUtils.context)
                        remoteView.parent?.let { parent ->
                            (parent as ViewGroup).removeView(remoteView)
                        }
                        // Taps on the video surface are forwarded to the window root, so they
                        // reach the same close-and-reopen handler.
                        remoteView.setOnClickListener {
                            EasyFloat.getFloatView(AVCHAT_FLOAT_WINDOW_TAG)?.performClick();
                        }
                        // Clearing the container first leaves exactly one remote video view in it,
                        // even after repeated calls.
                        remotePreviewContainer1.removeAllViews()
                        remotePreviewContainer1.addView(remoteView)
                        // Stopping before starting unbinds the user's stream from any earlier view
                        // before it is bound to the new one.
                        trtcCloud?.stopRemoteView(remoteId)
                        trtcCloud?.startRemoteView(
                            remoteId,
                            1,
                            remoteView
                        )
                        // Raises the remote container above its siblings in the frame, then its
                        // own layout params are applied again.
                        remotePreviewContainer1.bringToFront()
                        // 重新应用远端预览容器的布局参数
                        floatContentView?.updateViewLayout(
                            remotePreviewContainer1,
                            remotePreviewContainer1.layoutParams
                        )
                    }

                    localPreviewContainer?.let { localPreviewContainer1 ->
                        val localView = TXCloudVideoView(ContextUtils.context)
                        localView.parent?.let { parent ->
                            (parent as ViewGroup).removeView(localView)
                        }
                        localView.setOnClickListener {
                            EasyFloat.getFloatView(AVCHAT_FLOAT_WINDOW_TAG)?.performClick();
                        }
                        localPreviewContainer1.removeAllViews()
                        localPreviewContainer1.addView(localView)
                        // The camera side for the local preview comes from
                        // AppUtils.useCameraFront().
                        trtcCloud?.startLocalPreview(AppUtils.useCameraFront(), localView)
                    }
                }
            }, 500)
    }

    /**
     * Empties and hides both video containers and the cover image, leaving only the connecting
     * animation visible.
     */
    fun showConnectingView() {
        Log.d(TAG, "showConnectingView");
        android.os.Handler(Looper.getMainLooper())
            .postDelayed({
                show {
                    LogUtils.onEvent("showConnectingView", null, null, null, "悬浮窗-显示连接中动画");
                    val localPreviewContainer = it.findViewById<LinearLayout>(R.id.local_preview)
                    val remotePreviewContainer = it.findViewById<LinearLayout>(R.id.remote_preview)
                    val coverImgView = it.findViewById<ImageView>(R.id.remote_preview_cover_img)
                    val connectingImgView = it.findViewById<ImageView>(R.id.connecting_img)
                    localPreviewContainer?.removeAllViews()
                    localPreviewContainer?.visibility = GONE
                    remotePreviewContainer?.removeAllViews()
                    remotePreviewContainer?.visibility = GONE
                    coverImgView?.visibility = GONE
                    connectingImgView?.visibility = VISIBLE
                }
            }, 500)
    }

    /**
     * Same as showConnectingView, except the cover image is shown and the connecting animation is
     * hidden.
     */
    fun showCoverView() {
        Log.d(TAG, "showCoverView");
        android.os.Handler(Looper.getMainLooper())
            .postDelayed({
                show {
                    LogUtils.onEvent("showCoverView", null, null, null, "悬浮窗-显示对方禁用摄像头界面");
                    val localPreviewContainer = it.findViewById<LinearLayout>(R.id.local_preview)
                    val remotePreviewContainer = it.findViewById<LinearLayout>(R.id.remote_preview)
                    val coverImgView = it.findViewById<ImageView>(R.id.remote_preview_cover_img)
                    val connectingImgView = it.findViewById<ImageView>(R.id.connecting_img)
                    localPreviewContainer?.removeAllViews()
                    localPreviewContainer?.visibility = GONE
                    remotePreviewContainer?.removeAllViews()
                    remotePreviewContainer?.visibility = GONE
                    coverImgView?.visibility = VISIBLE
                    connectingImgView?.visibility = GONE
                }
            }, 500);
    }

    companion object {
        private const val TAG = "EasyFloatHelper"
        /**
         * Every EasyFloat call in this class uses this one tag, so isShow, getFloatView and
         * dismiss all act on the same window.
         */
        private const val AVCHAT_FLOAT_WINDOW_TAG = "AVChatFloatWindow"
    }

}
