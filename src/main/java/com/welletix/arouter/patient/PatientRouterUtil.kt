/*
 * Opens main-app activities by ARouter path, so callers need no compile-time reference to them.
 * Each function builds a postcard for one path from RouterPath, attaches the optional Bundle and
 * navigates. @JvmOverloads gives Java callers a no-argument form. The overloads taking an Activity
 * and request code start the target for a result, which returns to that activity's
 * onActivityResult.
 */
package com.welletix.arouter.patient

import android.app.Activity
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter

/**
 * @describe   Patient组件路由工具类
 */
object PatientRouterUtil {
    ///////////////////////////////////////主App跳转///////////////////////////////////////////////////
    /**
     * 寻找医生
     */
    @JvmOverloads
    fun navigationToFindDoctor(bundle: Bundle? = null) {
        // When Kotlin callers omit the bundle, the null default is what reaches with().
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_FIND_DOCTOR__PATH).with(bundle).navigation()
    }

    /**
     * Opens the choose-system-method page with the same shape as navigationToFindDoctor.
     */
    @JvmOverloads
    fun navigationToChooseSysMethod(bundle: Bundle? = null) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_CHOOSE_SYSTEM_METHOD__PATH).with(bundle).navigation()
    }

    /**
     * banner
     */
    @JvmOverloads
    fun navigationToBanner(bundle: Bundle? = null) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_BANNER_PATH).with(bundle).navigation()
    }

    @JvmOverloads
    fun navigationToOperationList(bundle: Bundle? = null) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_OPERATION_LIST_PATH).with(bundle).navigation()
    }

    /**
     * 我的提醒
     */
    @JvmOverloads
    fun navigationToMyRemind(bundle: Bundle? = null) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_MY_REMIND_PATH).with(bundle).navigation()
    }

    /**
     * 修改昵称
     */
    @JvmOverloads
    fun navigationToNickname(bundle: Bundle? = null) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_NICKNAME_PATH).with(bundle).navigation()
    }

    fun navigationToNickname(bundle: Bundle?, activity: Activity, requestCode: Int) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_NICKNAME_PATH).with(bundle).navigation(activity, requestCode)
    }

    /**
     * 我的目标
     */
    @JvmOverloads
    fun navigationToMyTarget(bundle: Bundle? = null) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_MY_TARGET_PATH).with(bundle).navigation()
    }

    /**
     * 消息中心
     */
    @JvmOverloads
    fun navigationToMsgCenter(bundle: Bundle? = null) {
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_MSG_CENTER_PATH).with(bundle).navigation()
    }

    /**
     * 消息中心
     */
    fun navigationToMsgCenter(bundle: Bundle?, activity: Activity, requestCode: Int) {
        // requestCode identifies this launch when its result reaches the given activity.
        ARouter.getInstance().build(RouterPath.AROUTER_MAIN_MSG_CENTER_PATH).with(bundle).navigation(activity, requestCode)
    }
}
