/*
 * Base for presenters that hold their view callback and context only through weak references, so a
 * presenter that outlives its screen does not keep either one reachable. The constructor stores
 * both references and registers the presenter as a lifecycle observer when the context is a
 * BaseTopActivity. ON_DESTROY then clears and drops both references, after which view and context
 * return null. The other lifecycle hooks are empty for subclasses to override.
 */
package com.welletix.jkysbase.present

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.welletix.jkysbase.bassclass.BaseTopActivity

import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BasePresenter<T>(view: IBaseView, context: T) : LifecycleObserver {
    protected var mContextRef: Reference<T>? = null
    protected var mCallbackRef: Reference<IBaseView>? = null

    val view: IBaseView?
        get() = if (mCallbackRef == null) null else mCallbackRef!!.get()

    val context: T?
        get() = if (mContextRef == null) null else mContextRef!!.get()

    val isViewAttached: Boolean
        get() = mCallbackRef != null && mCallbackRef!!.get() != null

    val isContextAttached: Boolean
        get() = mContextRef != null && mContextRef!!.get() != null

    /**
     * attachActivity must run before setListener, because setListener reads the context back
     * through mContextRef.
     */
    init {
        attachView(view)
        attachActivity(context)
        setListener(context)
    }

    private fun setListener(context: T) {
        if (this.context != null) {
            // Only a BaseTopActivity context is registered; for any other type the lifecycle hooks
            // here are not wired to a lifecycle.
            if (context is BaseTopActivity) {
                (this.context as BaseTopActivity).lifecycle.addObserver(this)
            }
        }
    }

    private fun attachView(view: IBaseView) {
        mCallbackRef = WeakReference(view)
    }

    private fun attachActivity(activity: T) {
        mContextRef = WeakReference(activity)
    }

    /**
     * This runs only while the referent is still live; afterwards isViewAttached is false and view
     * returns null.
     */
    private fun detachView() {
        if (isViewAttached) {
            mCallbackRef!!.clear()
            mCallbackRef = null
        }
    }

    private fun detachActivity() {
        if (isContextAttached) {
            mContextRef!!.clear()
            mContextRef = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        detachView()
        detachActivity()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }
}
