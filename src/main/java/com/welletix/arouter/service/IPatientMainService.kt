/*
 * Declares an ARouter provider contract for patient-app services: unread message counts, building
 * jump intents, login checks, alarm sync, forced re-login and starting an IM chat.
 */
package com.welletix.arouter.service

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider
import com.welletix.im.model.RichLinkModel

interface IPatientMainService : IProvider {
    /**
     * 获取未读消息数
     * @return
     */
    fun getAppMessageUnreadNum(): Long

    /**
     * 设置未读消息数
     * @param point
     */
    fun setMessageUnreadNum(point: Long)

    /**
     * 获取跳转intent
     */
    fun getIntent(activity: Activity, target: String, params: String): Intent?

    /**
     * 是否显示登录页面
     * @param activity
     * @return
     */
    fun showLoginActivity(activity: Activity): Boolean

    /**
     * 存储我的提醒(从网络接口上)
     */
    fun saveMyAlarmsFroNet()

    /**
     * 强制重新登录
     * @param activity
     */
    fun forcedReLogin(activity: Activity)

    /**
     * richLinkModel may be null; toId is the only required target.
     */
    fun startFlutterIMChat(activity: Activity, toId: Long, richLinkModel: RichLinkModel?)
}
