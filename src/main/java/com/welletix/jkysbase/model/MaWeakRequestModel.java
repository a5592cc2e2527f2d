/*
 * Holds a request's payload in three forms: a serializable object, a weak reference to a
 * caller-supplied object, and a lazily created string-keyed map. The weak reference is transient,
 * so serialization drops it, and getRefobj returns null when no reference was set or its target
 * has been collected.
 */
package com.welletix.jkysbase.model;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @title 弱引用请求
 */
public class MaWeakRequestModel<T> implements Serializable {
    Serializable dataobj;
    transient WeakReference<T> mWrf;
    HashMap<String ,Object>dataMap ;
    public WeakReference<T> getmWrf() {
        return mWrf;
    }
    public void setmWrf(WeakReference<T> WrfObjRefernece) {
        this.mWrf = WrfObjRefernece;
    }
    public Serializable getDataobj() {
        return dataobj;
    }
    public void setDataobj(Serializable dataobjRefernece) {
        this.dataobj = dataobjRefernece;
    }
    public T getRefobj(){
        if (mWrf ==null){
            return null;
        }
        return  mWrf.get();
    }
    /**
     * The map is created on the first put, so before that getKeyData returns null for every key.
     */
    public void putKeyData(String key ,Object data){
        if (dataMap ==null){
            dataMap  = new HashMap<>();
        }
        dataMap.put(key ,data) ;
    }
    public Object  getKeyData(String key){
        if (dataMap ==null){
            return null ;
        }
        Object obj= dataMap.get(key);
        return obj ;
    }
}
