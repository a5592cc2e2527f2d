package com.welvedex.zytracker

import android.app.Application

import com.welvedex.zytracker.data.bean.ScreenInfo

const val TAG = "ZY_Tracker"
const val LIB_TYPE = "android"
const val LIB_VERSION = "2.0.0"
const val ACTION_TYPE_PAGE = "PAGE"
const val ACTION_TYPE_EVENT = "EVENT"
const val ACTION_TYPE_VIEW = "VIEW"
const val ACTION_TYPE_DURATION = "DURATION"

lateinit var appContext: Application

var isDebug = false

var isApiOnline = true

lateinit var trackerConfig: TrackerConfig

lateinit var screenInfo: ScreenInfo

lateinit var trackerCallback: TrackerCallback

/**
 * A positive numeric uid wins. A non-numeric or non-positive uid falls back to the callback, for
 * example "abc" with a callback id of -1 gives "". A callback id of 0 gives "0".
 */
fun getUserId(): String{
    if(ZYTracker.uid.isNotEmpty()){
        var userID : Long = -1
        try {
            userID = ZYTracker.uid.toLong()
        }catch (e:Exception){
            // 非数字的 uid 忽略，改用回调中的用户 id
        }
        if(userID > 0){
            return userID.toString()
        }
    }
    return if(trackerCallback.getUserId() < 0) "" else trackerCallback.getUserId().toString()
}
