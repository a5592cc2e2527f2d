/*
 * Process-wide singleton that holds shared audio/video call state and passes call events on to
 * registered subscribers. Subscribers join the pool through register, which ignores duplicates.
 * Each broadcast method loops over a copy of the pool, so a callback can register or unregister
 * without disturbing the loop in progress. notificationAllState and hangupAll reach every
 * subscriber, while doCall and doHangUpIm reach only those that also implement
 * CallActionStateSubScriber. The two view-group setters empty the old container, store the new one
 * and then tell changeParentViewListener.
 */
package com.zenmetix.nimlibrary

import android.content.Context
import android.os.IBinder
import android.view.ViewGroup
import com.google.gson.Gson
import java.util.Hashtable

/**
 * 对音视频做统一的回调，状态变化时通知所有订阅者
 */

class AVCallCenter {
    /**
     * The single instance lives in Holder's companion, so it is built the first time sInstance is
     * read.
     */
    companion object {
        val sInstance: AVCallCenter
            get() = Holder.SINSTANCE
    }

    private class Holder {
        companion object {
            var SINSTANCE = AVCallCenter()
        }
    }

    /**
     * 本地展示的窗口的父窗口
     */
    private var selfViewViewGroup: ViewGroup? = null

    var remoteViewgroup: ViewGroup? = null
        /**
         * 远程窗口的父窗口
         */
        private set
    var topWindowToken: IBinder? = null
    var myName: String? = null
    var incallInfo: CallingInfoData? = null
    var calledId: Long = -1
    var timebase: Long = 0

    // 视频通话已接通的开始时间
    var videoStartTime: Long = 0
    var talkingname: String? = null
    var isCalling = false


    /**
     * 结束会诊的监听
     */
    var finishConsultListener: FinishConsultListener? = null


    var changeParentViewListener: ChangeParentViewListener? = null

    var callInfo: String? = null

    var yxtoken: String? = null


    /**
     * 保存订阅者，用于通知所有页面和其下的控件
     */
    var appAVCallStateSubScriberPool = ArrayList<AppAVCallStateSubScriber>()


    /**
     * 生成通话信息的json并保存到callInfo
     */
    fun generateCallInfo(groupId: Long, callName: String, groupTitle: String) {
        // For (5, "A", "B") the result is {"data":{"groupId":5,"callName":"A","groupTitle":"B"}},
        // with keys in any order. This is the same shape as CallingInfoData wrapping
        // CallingInfoDataBean.
        val ht = Hashtable<String, Any>()
        val datable = Hashtable<String, Any>()
        datable["groupId"] = groupId
        datable["callName"] = callName
        datable["groupTitle"] = groupTitle
        ht["data"] = datable
        sInstance.callInfo = Gson().toJson(ht)
    }

    /**
     * 订阅音视频通话状态类
     */

    @Synchronized
    fun register(subscriber: AppAVCallStateSubScriber) {
        // Without this check a subscriber registered twice would get every event twice.
        if (!appAVCallStateSubScriberPool.contains(subscriber))
            appAVCallStateSubScriberPool.add(subscriber)
    }

    /**
     * 解除订阅
     */
    @Synchronized
    fun unRegister(subscriber: AppAVCallStateSubScriber) {
        appAVCallStateSubScriberPool.remove(subscriber)
    }


    /**
     * 通知所有订阅页面
     *
     * @param state    状态
     * @param notcall  不想被通知的对象
     */
    fun notificationAllState(state: CallState, notcall: AppAVCallStateSubScriber? = null) {
        // The copy lets a subscriber unregister itself inside notificationState without breaking
        // the iteration.
        val dest = appAVCallStateSubScriberPool.clone() as ArrayList<AppAVCallStateSubScriber>
        for (subscriber in dest) {
            // Comparison uses equals; a null notcall means every subscriber is notified.
            if (subscriber != notcall) {
                subscriber.notificationState(state)
            }
        }
    }

    /**
     * 通知主页面拨打电话
     */
    fun doCall(context: Context, callUId: String, otherame: String) {
        val dest = appAVCallStateSubScriberPool.clone() as ArrayList<AppAVCallStateSubScriber>
        for (subscriber in dest)
            if (subscriber is CallActionStateSubScriber) {
                subscriber.call(context, callUId, otherame)
            }
    }

    // 通知订阅者挂断指定的通话
    fun doHangUpIm(callUId: String) {
        val dest = appAVCallStateSubScriberPool.clone() as ArrayList<AppAVCallStateSubScriber>
        for (subscriber in dest)
            if (subscriber is CallActionStateSubScriber) {
                subscriber.ImHangUp(callUId)
            }
    }

    fun hangupAll() {
        val dest = appAVCallStateSubScriberPool.clone() as ArrayList<AppAVCallStateSubScriber>
        for (subscriber in dest) {
            subscriber.hangup()
        }
    }

    fun getselfViewViewGroup(): ViewGroup? = selfViewViewGroup


    /**
     * 设置本地展示窗口的父窗口
     * 并通知changeParentViewListener
     */
    @Synchronized
    fun setSelfVideoViewGroup(viewgroup: ViewGroup?) {
        // Returning early when the same container is set again keeps its children and skips a
        // redundant listener call.
        if (selfViewViewGroup == viewgroup)
            return
        if (selfViewViewGroup != null)
            // The old container is emptied before it is replaced, and this happens even when the
            // new value is null.
            selfViewViewGroup!!.removeAllViews()
        selfViewViewGroup = viewgroup
        if (changeParentViewListener != null)
            changeParentViewListener!!.onChangeLocal(viewgroup)
    }

    fun finishConsult() {
        if (finishConsultListener != null)
            finishConsultListener!!.finish()
    }

    /**
     * 设置远程展示窗口的父窗口
     * 并通知changeParentViewListener
     */
    @Synchronized
    fun setRemoteVideoViewGroup(viewgroup: ViewGroup?, showLoad: ShowLoad) {
        // Unlike the local setter, this checks identity (===) rather than equals.
        if (remoteViewgroup === viewgroup) return
        if (remoteViewgroup != null)
            remoteViewgroup!!.removeAllViews()
        remoteViewgroup = viewgroup

        if (changeParentViewListener != null) {
            // showLoad is forwarded unchanged, so the listener decides how the loading indicator
            // is sized.
            changeParentViewListener?.onChangeRemote(viewgroup, showLoad)
        }

    }

}
