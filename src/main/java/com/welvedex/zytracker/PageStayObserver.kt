/*
 * Measures how long a lifecycle owner stays resumed and reports that span as a page-duration
 * event. onResume stamps startTime, and onPause stamps endTime and then calls trackStayTime.
 * trackStayTime sends the difference through ZYTracker.trackPageFinish and resets both stamps to
 * -1. trackPV separately sends a page-view event for pageId.
 */
package com.welvedex.zytracker

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.welvedex.zytracker.utils.CommonLog

class PageStayObserver (
    var pageId : String,
    var pageName: String = ""
) : LifecycleObserver {

    //页面停留时间
    var stayTime:Long = 0L
    //开始时间
    var startTime:Long = -1
    //结束时间
    var endTime:Long = -1

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        startTime = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        endTime = System.currentTimeMillis()
        CommonLog.d("LifeCircleObserver========onPause----------endTime:$endTime")
        trackStayTime()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
    }

    /**
     * Reports only when both stamps are set. For example, resuming at 1000 and pausing at 4500
     * sends a stayTime of 3500. Because both stamps are reset to -1 afterwards, a second pause
     * without a new resume reports nothing.
     */
    fun trackStayTime(){
        if (startTime == -1L) return
        if (endTime == -1L) return
        this@PageStayObserver.stayTime = endTime - startTime
        CommonLog.d("LifeCircleObserver========trackStayTime----------stayTime:$stayTime")
        ZYTracker.trackPageFinish(pageId,startTime,stayTime)
        startTime = -1L
        endTime = -1L
    }

    fun trackPV(){
        CommonLog.d("LifeCircleObserver========trackPV----------pageId:${pageId}")
        ZYTracker.pushPVEvent(pageId,"")
    }
}
