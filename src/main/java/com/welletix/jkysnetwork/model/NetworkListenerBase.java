/*
 * Keeps a network request's callback either strongly or through a weak reference, choosing weak
 * for Activity and Fragment objects so a pending request does not hold a screen in memory.
 * setResponseListener picks the mode and clears the other slot, and getResponseListener reads
 * whichever slot is set.
 */
package com.welletix.jkysnetwork.model;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welletix.jkysbase.listener.GWResponseListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 网络请求监听器基类，用于网络模块网络请求的返回处理
 * <p>
 * 处理Fragment和Activity的时候，使用WeakReference做一道弱引用，来缓存回调
 */
public class NetworkListenerBase implements Serializable {

    /**
     * 会导致内存泄露的responseListener属性
     */
    private GWResponseListener responseListener;

    /**
     * 有内存泄露风险的responseListener的弱引用
     */
    private WeakReference<GWResponseListener> responseListenerWR;

    private WeakReference<GWResponseListener> medicalListenerWR;
    private GWResponseListener GWResponseListener;


    /**
     * Weak mode wins whenever responseListenerWR is set. Strong mode may return null if nothing
     * was stored. In weak mode a collected listener raises NullPointerException instead of
     * returning null, so callers must catch it.
     */
    public GWResponseListener getResponseListener() throws Exception {
        if (responseListenerWR == null) {
            return responseListener;
        } else {
            GWResponseListener listener = responseListenerWR.get();
            if (listener == null) {
                throw new NullPointerException("GWResponseListener 被回收了");
            } else {
                return listener;
            }
        }
    }

    /**
     * After this call at most one slot is non-null; passing null leaves both slots null.
     */
    public void setResponseListener(GWResponseListener listener) {
        if (isWeakReference(listener)) {
            this.responseListenerWR = new WeakReference<>(listener);
            this.responseListener = null;
        } else {
            this.responseListener = listener;
            this.responseListenerWR = null;
        }
    }

    /**
     * 是否为会导致内存泄漏、需要弱引用的对象
     */
    private boolean isWeakReference(Object obj) {
        return obj instanceof Fragment || obj instanceof android.app.Fragment
                || obj instanceof Activity || obj instanceof FragmentActivity;
    }

}
