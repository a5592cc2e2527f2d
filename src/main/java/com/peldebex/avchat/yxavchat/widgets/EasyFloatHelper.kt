/*
 * Keeps one app-wide floating window, tagged "AVChatFloatWindow", that represents the call while
 * another screen is in front. Each public show method waits 500 ms on the main thread and then
 * calls show. show either changes the window already on screen or builds one with initBuilder and
 * makes the same change once EasyFloat has shown it. show does nothing while AVChatKitActivity is
 * on top, and it closes the window when no call is in progress. Tapping the window closes it and
 * reopens AVChatKitActivity with the extras copied from intent.
 */
package com.peldebex.avchat.yxavchat.widgets

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.peldebex.avchat.manager.widget.addIntoPreviewLayoutWithOrder
import com.peldebex.avchat.yxavchat.R
import com.peldebex.avchat.yxavchat.YXManager
import com.peldebex.avchat.yxavchat.ui.AVChatKitActivity
import com.peldebex.avchat.yxavchat.utils.AVChatProfile
import com.peldebex.avchat.yxavchat.utils.LogUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer

class EasyFloatHelper {
    //点击浮窗，回到通话界面
    var intent: Intent? = null
    /**
     * Returns a configured builder without showing it; show is the only caller.
     */
    private fun initBuilder(): EasyFloat.Builder {
        var sizeDp = 100
        val tv = TypedValue()
        // If the theme defines actionBarSize, the vertical offset becomes that height in pixels,
        // so the window sits one bar height below the top at the end edge and 40 px inward.
        // Otherwise the offset stays 100.
        if (ContextUtils.context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
            sizeDp = TypedValue.complexToDimensionPixelSize(
                tv.data,
                ContextUtils.context.resources.displayMetrics
            )
        val builder = EasyFloat.with(ContextUtils.context)
            .setTag("AVChatFloatWindow")
            .setGravity(Gravity.END, -40, sizeDp)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setLayout(R.layout.avchat_kit_service_float_window) {
                // The layout starts with the connecting animation, loaded through the optional
                // image engine; any exception is ignored, so the window still appears.
                val connectingImg = it?.findViewById<ImageView>(R.id.connecting_img)
                connectingImg?.let { imgView ->
                    try {
                        YXManager.config.imageEngine?.loadGifThumbnail(
                            ContextUtils.context,
                            null,
                            imgView,
                            R.drawable.avchat_kit_video_connecting
                        )
                    } catch (e: Exception) {
                    }
                }

                it?.setOnClickListener {
                    LogUtils.onEvent(
                        "floatWindowClick",
                        "悬浮窗点击"
                    )
                    // The window is closed before the call screen opens, so it is not left
                    // floating over that screen.
                    onClose()
                    val topActivity = LifecycleManager.getTopActivity()
                    // A valid top activity can start the screen directly. Otherwise the
                    // application context is used, and Android requires FLAG_ACTIVITY_NEW_TASK for
                    // that.
                    if (ContextUtils.isContextValid(topActivity)) {
                        val intent = Intent(topActivity, AVChatKitActivity::class.java)
                        // The call screen gets the extras of the stored intent; when intent is
                        // null, it starts with none.
                        this.intent?.let { intent.putExtras(it) }
                        topActivity?.startActivity(intent)
                    } else {
                        val intent = Intent(ContextUtils.context, AVChatKitActivity::class.java)
                        if (this.intent != null) {
                            intent.putExtras(this.intent!!)
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextUtils.context.startActivity(intent)
                    }
                }
            }

        // Each entry in floatWindowFilter is passed to setFilter in iteration order; an empty
        // collection adds none.
        YXManager.config.floatWindowFilter.apply {
            if (size > 0) {
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    builder.setFilter(next)
                }
            }
        }

        return builder
    }

    /**
     * action runs with the float's root view as receiver, whether that view is reused or newly
     * created.
     */
    private fun show(action: View.() -> Unit) {
        if (LifecycleManager.getTopActivity() is AVChatKitActivity) {
            return
        }
        // Only one window exists at a time: a visible one is updated in place instead of being
        // built again.
        if (EasyFloat.isShow("AVChatFloatWindow")) {
            val floatView = EasyFloat.getFloatView("AVChatFloatWindow")
            if (floatView != null) action(floatView)
            return;
        }

        //如果不处于通话状态就不启动
        if (!AVChatProfile.isAVChatting()) {
            // Clears any window left from a call that has ended.
            onClose()
            return
        }

        val builder = initBuilder()
        // Inside this block, show is the callback builder's show and not this class's, so action
        // runs once EasyFloat has displayed the new view.
        builder.registerCallback {
            show(action)
            dismiss {
                LogUtils.onEvent(
                    event = "floatWindowDismiss",
                    msg = "悬浮窗关闭"
                )
            }
            hide {
                LogUtils.onEvent(
                    event = "floatWindowHide",
                    msg = "悬浮窗隐藏"
                )
            }
            createResult { isCreated, msg, view ->
                LogUtils.onEvent(
                    event = "floatWindowCreateResult",
                    msg = "悬浮窗创建结果:$isCreated,msg=>$msg"
                )
            }

        }
        builder.show()
        LogUtils.onEvent(
            event = "floatWindowShow"
        )
    }

    /**
     * Safe to call repeatedly; when no window is showing, nothing happens.
     */
    fun onClose() {
        if (EasyFloat.isShow("AVChatFloatWindow")) {
            EasyFloat.dismiss("AVChatFloatWindow")
        }
    }

    //展示通话界面
    fun showCallingView(remoteId: String?) {
        // Callers post with the same delay, so when several calls are made, the one posted last
        // decides the final state.
        Handler(Looper.getMainLooper()).postDelayed({
            show {
                LogUtils.onEvent(
                    event = "showCallingView",
                    msg = "悬浮窗-显示通话界面"
                )
                val floatContent = findViewById<FrameLayout>(R.id.float_content)
                val smallSizePreViewLayout = findViewById<LinearLayout>(R.id.small_size_preview)
                val remoteCoverImg = findViewById<ImageView>(R.id.remote_preview_cover_img)
                val connectingImg = findViewById<ImageView>(R.id.connecting_img)
                remoteCoverImg?.visibility = View.GONE//隐藏预览封面
                connectingImg?.visibility = View.GONE//隐藏正在连接动画
                smallSizePreViewLayout?.visibility = View.VISIBLE//展示视频窗口
                smallSizePreViewLayout?.let {
                    val remoteVideo = AVChatSurfaceViewRenderer(ContextUtils.context)
                    // Any renderer already bound to remoteId is unbound first by passing null;
                    // then the new renderer is bound with mode 2.
                    AVChatManager.getInstance()
                        .setupRemoteVideoRender(remoteId, null, false, 0)
                    val setupRemoteVideoRender = AVChatManager.getInstance()
                        .setupRemoteVideoRender(
                            remoteId, remoteVideo,
                            false, 2
                        )
                    LogUtils.onEvent(
                        event = "showCallingView",
                        msg = "悬浮窗-视频画布渲染结果:$setupRemoteVideoRender"
                    )
                    // The renderer is added to the layout even if binding failed.
                    it.addIntoPreviewLayoutWithOrder(remoteVideo, true)
                    // On success the preview is raised and its layout params are applied again. On
                    // failure showCoverView is used, which waits another 500 ms and then removes
                    // this renderer.
                    if (setupRemoteVideoRender) {
                        it.bringToFront()
                        floatContent?.updateViewLayout(it, it.layoutParams)
                    } else {
                        showCoverView()
                    }
                }
            }
        }, 500)

    }

    //展示连接中动画
    fun showConnectingView() {
        Handler(Looper.getMainLooper()).postDelayed({
            show {
                LogUtils.onEvent(
                    event = "showConnectingView",
                    msg = "悬浮窗-显示连接中动画"
                )
                val smallSizePreViewLayout = findViewById<LinearLayout>(R.id.small_size_preview)
                val remoteCoverImg = findViewById<ImageView>(R.id.remote_preview_cover_img)
                val connectingImg = findViewById<ImageView>(R.id.connecting_img)

                // Removing the children drops the renderer that showCallingView may have added.
                smallSizePreViewLayout?.removeAllViews()
                smallSizePreViewLayout?.visibility = View.GONE//隐藏视频窗口
                remoteCoverImg?.visibility = View.GONE//隐藏预览封面
                connectingImg?.visibility = View.VISIBLE//展示正在连接动画

            }
        }, 500)
    }

    //展示对方禁用摄像头的界面
    fun showCoverView() {
        // Same steps as showConnectingView, except that the cover image is shown instead of the
        // animation.
        Handler(Looper.getMainLooper()).postDelayed({
            show {
                LogUtils.onEvent(
                    event = "showCoverView",
                    msg = "悬浮窗-显示对方禁用摄像头界面"
                )
                val smallSizePreViewLayout = findViewById<LinearLayout>(R.id.small_size_preview)
                val remoteCoverImg = findViewById<ImageView>(R.id.remote_preview_cover_img)
                val connectingImg = findViewById<ImageView>(R.id.connecting_img)
                smallSizePreViewLayout?.removeAllViews()
                smallSizePreViewLayout?.visibility = View.GONE//隐藏视频窗口
                remoteCoverImg?.visibility = View.VISIBLE//展示预览封面
                connectingImg?.visibility = View.GONE//隐藏正在连接动画
            }
        }, 500)
    }


}
