/*
 * Gives web pages two JavaScript-callable entry points that both pass a dollar-separated message
 * to parseData. parseData runs off the calling thread in a coroutine and looks up a JsAction by
 * the message's third field. It gives that action the menu delegate and awaits its result. The
 * result goes back to the page through Sailer.onSuccess or Sailer.onFail, keyed by the first field
 * with its prefix removed. Nothing happens while context is null.
 */
package com.pelvelix.jsbridge.help

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import com.pelvelix.jsbridge.JsBridgeManager
import com.pelvelix.jsbridge.bean.errorResult
import com.pelvelix.jsbridge.bean.successResult
import com.just.agentweb.AgentWeb
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 供web端进行调用
 *
 * @property mAgentWeb 持有webVew
 * @property context 当前Activity，这里需要进行一层判断，因为Activity有可能被销毁
 */
class AndroidInterface(
    private val mAgentWeb: AgentWeb?,
    val context: Context?,
    private val menuDelegate: MenuDelegate
) {

    companion object {
        const val SAILER_SUCCESS_FUNCTION = "Sailer.onSuccess"
        const val SAILER_FAIL_FUNCTION = "Sailer.onFail"
    }

    /**
     * 提供给js回调使用
     *
     * @param data 从js端传入的数据
     */
    @JavascriptInterface
    fun postMessage(data: String) {
        this.parseData(data)
    }

    /**
     * 提供给js进行回调
     *
     * @param data
     */
    @JavascriptInterface
    fun jsCallAndroidMethod(data: String) {
        this.parseData(data)
    }

    /**
     * 解析json获取数据
     *
     * example:  native-call:regResult$name$regAPI${"bizType":"000", "loanId":"830b18b98a9675601817d1f2bbab2aae", "totalSchedule":4,"currentSchedule":1}
     *
     * result参考：resultBean
     *
     * @param data
     */
    private fun parseData(data: String) {
        // Returning here means no JS callback fires at all.
        if (context == null) {
            return
        }

        // A coroutine is needed because handlerUrl suspends, and GlobalScope does not tie it to
        // any Activity lifecycle.
        GlobalScope.launch {
            // For the example above, the four parts give nameID "regResult", apiKey "regAPI" and
            // the JSON as params, while the second part is never read.
            val splitData = data.trim { it <= ' ' }.split("\\$".toRegex())
            val nameID = if (splitData.isNotEmpty())
                splitData[0].replaceFirst("native-call:".toRegex(), "") else ""
            val apiKey = if (splitData.size > 2) splitData[2] else ""
            val params = if (splitData.size > 3) splitData[3] else ""

            val resultData: Any?
            try {
                // A missing helper or unknown key leaves resultData null, which is still sent
                // through the success callback.
                val action = JsBridgeManager.jsActionHelp?.findAction(apiKey)
                // The delegate is set on the returned action before every call, so it always holds
                // this interface's delegate when handlerUrl runs.
                action?.menuDelegate = menuDelegate
                resultData = action?.handlerUrl(
                    context,
                    params
                )
                val successResult = successResult(resultData)
                Log.d("AndroidInterface", successResult)
                mAgentWeb?.jsAccessEntrace?.quickCallJs(
                    SAILER_SUCCESS_FUNCTION,
                    nameID,
                    successResult
                )
            } catch (e: Exception) {
                Log.d("AndroidInterface", "失败:${e.message}")
                // A failure from the action or from building the result ends here, and a null
                // message becomes an empty string.
                val errorResult = errorResult(e.message ?: "")
                Log.d("AndroidInterface", "失败:$errorResult")
                mAgentWeb?.jsAccessEntrace?.quickCallJs(
                    SAILER_FAIL_FUNCTION,
                    nameID,
                    errorResult
                )
            }
        }
    }
}
