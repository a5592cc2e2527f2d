/*
 * Holds its target object only through a weak reference, so it can be collected at any time;
 * subclasses read it with getWeakobj and should check weakIsAlive before using it.
 */
package com.welletix.jkysbase.listener;

import java.lang.ref.WeakReference;

public abstract class GWResponseListenerWIthWeak<T> implements GWResponseListener {

    private WeakReference<T> weakReference;

    public GWResponseListenerWIthWeak(T t){
        weakReference = new WeakReference<T>(t);
    }

    protected T getWeakobj()
    {
        return weakReference.get();
    }

    protected boolean weakIsAlive()
    {
        T t = getWeakobj();
        if(t != null)
        {
            return true;
        }
        return false;
    }
}
