// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, not served here): app-wide floating
// windows, drawn over other apps through the WindowManager (needs the overlay permission) and kept
// by tag. A window is hidden while an activity of its filter list is in front (and, shown FOREGROUND, while the app is in the background).
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.permission.PermissionUtils

/**
 * Keeps one Window per tag in a shared map: show adds it after its checks, dismiss removes and
 * closes it, and each Window follows the application's activity lifecycle to hide or show its
 * view. Unlike EasyFloat, the window cannot be dragged, as no touch handling exists here.
 */
class EasyFloat {
    companion object {
        private val windows = mutableMapOf<String, Window>()

        @JvmStatic
        fun with(context: Context) = Builder(context)

        @JvmStatic
        fun isShow(tag: String?): Boolean = windows[tag.orEmpty()]?.view?.visibility == View.VISIBLE

        @JvmStatic
        fun getFloatView(tag: String?): View? = windows[tag.orEmpty()]?.view

        @JvmStatic
        fun dismiss(tag: String?) {
            windows.remove(tag.orEmpty())?.close()
        }

        /** 1.x names (the older call kit): each window follows the activities itself, so init keeps nothing. */
        @JvmStatic
        fun init(application: Application, isDebug: Boolean) {
        }

        @JvmStatic
        fun appFloatIsShow(tag: String?): Boolean = isShow(tag)

        @JvmStatic
        fun dismissAppFloat(tag: String?) = dismiss(tag)
    }

    class Builder(context: Context) {
        private val context = context.applicationContext
        private var tag = ""
        private var gravity = 0
        private var offsetX = 0
        private var offsetY = 0
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private val filter = mutableSetOf<Class<*>>()
        private val callbacks = FloatCallbacks()
        private var showPattern = ShowPattern.ALL_TIME

        fun setTag(tag: String?) = apply { this.tag = tag.orEmpty() }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }

        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setLayout(layoutId: Int, invokeView: OnInvokeView) = setLayout(layoutId) { invokeView.invoke(it) }

        /** No animation runs here. */
        fun setAppFloatAnimator(animator: Any?) = apply { }

        fun setFilter(vararg clazz: Class<*>) = apply { filter.addAll(clazz) }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { callbacks.Builder().builder() }

        fun show() {
            val result = callbacks.createResult
            when {
                // Here a missing permission only reports failure; EasyFloat instead opens the
                // permission request when built with an activity.
                !PermissionUtils.checkPermission(context) -> result?.invoke(false, "No permission exception", null)
                windows.containsKey(tag) -> result?.invoke(false, "Tag exception", null)
                layoutId == 0 -> result?.invoke(false, "No layout exception", null)
                else -> {
                    val window = Window(context, filter, callbacks, showPattern == ShowPattern.FOREGROUND)
                    val view = window.open(layoutId, gravity, offsetX, offsetY)
                    windows[tag] = window
                    invokeView?.invoke(view)
                    result?.invoke(true, null, view)
                    callbacks.show?.invoke(view)
                }
            }
        }
    }

    /** One window on the screen. */
    private class Window(
        private val context: Context,
        private val filter: Set<Class<*>>,
        private val callbacks: FloatCallbacks,
        private val foregroundOnly: Boolean
    ) : Application.ActivityLifecycleCallbacks {
        private var lastResumed: Activity? = null
        private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var view: View? = null

        fun open(layoutId: Int, gravity: Int, offsetX: Int, offsetY: Int): View {
            val params = WindowManager.LayoutParams().apply {
                type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
                }
                format = PixelFormat.RGBA_8888
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                this.gravity = gravity
                x = offsetX
                y = offsetY
            }
            val floatView = LayoutInflater.from(context).inflate(layoutId, null)
            windowManager.addView(floatView, params)
            view = floatView
            (context as? Application)?.registerActivityLifecycleCallbacks(this)
            return floatView
        }

        fun close() {
            (context as? Application)?.unregisterActivityLifecycleCallbacks(this)
            view?.let { windowManager.removeView(it) }
            view = null
            callbacks.dismiss?.invoke()
        }

        override fun onActivityResumed(activity: Activity) {
            lastResumed = activity
            val floatView = view ?: return
            if (activity.javaClass in filter) {
                floatView.visibility = View.GONE
                callbacks.hide?.invoke(floatView)
            } else {
                floatView.visibility = View.VISIBLE
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            val floatView = view ?: return
            // The last resumed activity stops only when no other one came after it: the app left the front.
            if (foregroundOnly && activity === lastResumed) {
                floatView.visibility = View.GONE
                callbacks.hide?.invoke(floatView)
            }
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            if (activity === lastResumed) lastResumed = null
        }
    }
}
