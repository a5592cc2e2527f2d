package com.zenmetix.nimlibrary

import android.content.Context

/**
 * 处理打电话操作
 */
interface CallActionStateSubScriber : AppAVCallStateSubScriber {
    /**
     * @param uid    被拨打的id
     * @param myName 被拨打的姓名
     */
    fun call(context: Context, uid: String, myName: String)

    /**
     * @param hanguid 要挂断的id
     */
    fun ImHangUp(hanguid: String)
}
