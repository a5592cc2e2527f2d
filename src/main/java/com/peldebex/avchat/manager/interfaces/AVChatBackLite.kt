package com.peldebex.avchat.manager.interfaces

import android.content.Context
import android.content.Intent

/**
 * The returned Intent may be null, so callers must check before starting it.
 */
interface AVChatBackLite {

    /**
     * 启动IM
     * @param context 参数
     * @param extraData 数据
     */
    fun startIM(context: Context?, extraData: String?): Intent?

}
