/*
 * Shows an app-level floating window, tagged "AVChatFloatWindow", that stands in for the call
 * screen during an audio/video call. The first show() lazily builds the EasyFloat builder from the
 * current top activity. EasyFloat then inflates the layout and calls invoke, which caches the
 * child views and wires clicks that reopen AVChatKitActivity with the stored extras. Callers
 * switch among connecting, cover and calling views. The window callbacks rebind or release the
 * remote video render and call finish when the window is dismissed or can't be created mid-call.
 */
package com.welletix.avchatkit.widgets

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.R
import com.welletix.avchatkit.log.LogSaveManager
import com.welletix.avchatkit.ui.AVChatKitActivity
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.welletix.avchatkit.utils.AVChatProfile
import com.welletix.avchatkit.utils.ToastHelper
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer

class EasyFloatHelper(val finish: () -> Unit) : OnInvokeView {
    private var floatContent: FrameLayout? = null
    private var connectingImg: ImageView? = null
    private var remotePreview: AVChatSurfaceViewRenderer? = null
    private var coverImg: ImageView? = null
    private var remoteId: String? = null
    /**
     * Stays null when no top activity exists, so show() then does nothing.
     */
    private var builder: EasyFloat.Builder? = null
    private var topActivity: Activity? = null

    /**
     * Its extras are copied into every Intent that reopens the call screen from the window.
     */
    var intent: Intent? = null

    private fun initBuilder() {
        topActivity = LifecycleManager.getTopActivity()
        topActivity?.let { activity ->
            builder = EasyFloat.with(activity)
                .setTag("AVChatFloatWindow")
                .setGravity(Gravity.END, -48, 80)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setAppFloatAnimator(null)
                .registerCallback {
                    dismiss {
                        LogSaveManager.onEventWrap("floatWindowDismiss")
                        // Checked so that dismissing the window after the call has ended doesn't
                        // call finish.
                        if (AVChatProfile.isAVChatting()) {
                            finish()
                        }
                    }

                    hide {
                        LogSaveManager.onEventWrap("floatWindowHide")
                        // Passing a null view releases the remote stream from the window's
                        // renderer while it is hidden.
                        if (!TextUtils.isEmpty(remoteId) && AVChatProfile.isAVChatting()) {
                            AVChatManager.getInstance()
                                .setupRemoteVideoRender(remoteId, null, false, 0)

                        }
                    }

                    show {
                        // remoteId is only set by showCallingView, so a window in the connecting
                        // state skips rebinding.
                        if (!TextUtils.isEmpty(remoteId) && remotePreview != null && AVChatProfile.isAVChatting()) {

                            // The null call comes first, then the preview is bound, so the stream
                            // is attached only to remotePreview.
                            AVChatManager.getInstance()
                                .setupRemoteVideoRender(remoteId, null, false, 0)
                            val showResult = AVChatManager.getInstance()
                                .setupRemoteVideoRender(remoteId, remotePreview, false, 2)

                            LogSaveManager.onEventWrap("floatWindowShowResult:${showResult}")
                        }
                    }

                    createResult { isCreate, msg, view ->
                        LogSaveManager.onEventWrap("floatWindowCreateResult:${isCreate}")
                        // Failed creation ends the call, since the window that replaces the call
                        // screen can't be shown.
                        if (!isCreate) {
                            view?.context?.let {
                                ToastHelper.show(
                                    it,
                                    "权限获取失败，无法发起视频"
                                )
                            }
                            if (AVChatProfile.isAVChatting()) {
                                finish()
                            }
                        }
                    }
                }
                .setLayout(R.layout.avchat_kit_service_float_window, this)
            // If no config set exists, a new set holding only AVChatKitActivity is used. Each
            // class is passed to setFilter on the builder.
            val floatWindowFilter = (AVChatKitManager.avChatConfig?.floatWindowFilter ?: mutableSetOf())
                .apply {
                    add(AVChatKitActivity::class.java)
                }
            floatWindowFilter.forEach {
                builder?.setFilter(it)
            }
        }
    }

    private fun show() {
        // Returns early so a second call can't stack another window with the same tag.
        if (EasyFloat.appFloatIsShow("AVChatFloatWindow")) return
        if (builder == null) {
            initBuilder()
        }
        builder?.let {
            it.show()
            LogSaveManager.onEventWrap("floatWindowShow")
        }
    }

    /**
     * EasyFloat calls this with the inflated layout. The view fields stay null until then, and all
     * later updates use null-safe calls.
     */
    override fun invoke(view: View?) {
        floatContent = view?.findViewById(R.id.float_content)
        connectingImg = view?.findViewById(R.id.connecting_img)
        remotePreview = view?.findViewById(R.id.remote_preview)
        coverImg = view?.findViewById(R.id.remote_preview_cover_img)
        view?.context?.let { context ->
            connectingImg?.let { v ->
                AVChatKitManager.avChatConfig?.imageEngine?.loadGifThumbnail(
                    context,
                    null,
                    v,
                    R.drawable.avchat_kit_video_connecting
                )

            }
        }

        // Unlike the root view's listener, this one sets FLAG_ACTIVITY_NEW_TASK before starting
        // the activity.
        connectingImg?.setOnClickListener {
            topActivity = LifecycleManager.getTopActivity()
            val intent = Intent(topActivity, AVChatKitActivity::class.java)
            this@EasyFloatHelper
                .intent?.let { intent?.putExtras(it) }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            topActivity?.startActivity(intent)
        }
        view?.setOnClickListener {
            LogSaveManager.onEventWrap("avchat_kit_service_float_window")
            topActivity = LifecycleManager.getTopActivity()
            val intent = Intent(topActivity, AVChatKitActivity::class.java)
            this@EasyFloatHelper
                .intent?.let { intent?.putExtras(it) }
            topActivity?.startActivity(intent)
        }
    }

    /**
     * If invoke hasn't run yet, the fields are still null and these visibility changes have no
     * effect.
     */
    fun showConnectingView() {
        show()
        remotePreview?.visibility = View.GONE
        coverImg?.visibility = View.GONE
        connectingImg?.visibility = View.VISIBLE
    }

    /**
     * Unlike the other two view methods, this one doesn't call show(). It only changes the views
     * of a window that already exists.
     */
    fun showCoverView() {
        remotePreview?.visibility = View.GONE
        coverImg?.visibility = View.VISIBLE
        connectingImg?.visibility = View.GONE
    }

    fun showCallingView(remoteId: String?) {
        Log.e("EasyFloatHelper", "showCallingView:::${remoteId}")
        show()
        remotePreview?.visibility = View.VISIBLE
        coverImg?.visibility = View.GONE
        connectingImg?.visibility = View.GONE

        // Stored before binding so the show callback can rebind the same stream after the window
        // is hidden and shown again.
        this.remoteId = remoteId
        remotePreview?.apply {
            AVChatManager.getInstance()
                .setupRemoteVideoRender(remoteId, null, false, 0)
            val showResult = AVChatManager.getInstance()
                .setupRemoteVideoRender(remoteId, this, false, 2)

            LogSaveManager.onEventWrap("floatWindowShowCallingView:${showResult}")
            // A true result raises the preview and re-applies its layout inside floatContent. A
            // false result falls back to the cover image.
            if (showResult) {
                bringToFront()
                floatContent?.updateViewLayout(this, this.layoutParams)
            } else {
                showCoverView()
            }
        }

    }

}
