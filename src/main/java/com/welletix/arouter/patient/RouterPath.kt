/*
 * Lists the activity routes used by PatientRouterUtil. Each value must equal the path its target
 * activity registers with ARouter, or navigation finds no route.
 */
package com.welletix.arouter.patient

/**
 * @describe   ARouter跨组件调用路径
 */
object RouterPath {
    /**
     * 寻医
     */
    const val AROUTER_MAIN_FIND_DOCTOR__PATH = "/main/activity/findDoctor"

    /**
     * The double underscore in this name and in the find-doctor name is part of the identifiers,
     * so references must repeat it exactly.
     */
    const val AROUTER_MAIN_CHOOSE_SYSTEM_METHOD__PATH = "/main/activity/chooseSysMethod"

    /**
     * banner
     */
    const val AROUTER_MAIN_BANNER_PATH = "/main/activity/banner"

    const val AROUTER_MAIN_OPERATION_LIST_PATH = "/main/activity/operationList"

    /**
     * 我的提醒
     */
    const val AROUTER_MAIN_MY_REMIND_PATH = "/main/activity/myRemind"

    /**
     * 修改昵称
     */
    const val AROUTER_MAIN_NICKNAME_PATH = "/main/activity/nickname"

    /**
     * 我的目标
     */
    const val AROUTER_MAIN_MY_TARGET_PATH = "/main/activity/myTarget"

    /**
     * 消息中心
     */
    const val AROUTER_MAIN_MSG_CENTER_PATH = "/main/activity/msgCenter"
}
