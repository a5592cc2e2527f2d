package com.pelvelix.jsbridge.help

import android.content.Context

/**
 *
 * 描述：@see JsActionHelp 寻找的 Action 对象
 *
 */
abstract class JsAction {

    /**
     * Called inside a coroutine; param may be an empty string.
     */
    abstract suspend fun handlerUrl(context: Context?, param: String?): Any?

    var menuDelegate: MenuDelegate? = null
}
