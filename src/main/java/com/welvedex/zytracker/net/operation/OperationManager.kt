/*
 * Sends a ReportBean to the tracking server as JSON through ZyHttp and reports the outcome to a
 * RequestListener. Both methods run the same steps in the same order: build a fresh utoken, stamp
 * customTime, serialize the bean and then POST it. They differ only in the URL path and in their
 * log text. Exceptions thrown before dispatch are sent to onError with the code "-1000". Failures
 * after dispatch arrive through onFail with the HTTP layer's own code.
 */
package com.welvedex.zytracker.net.operation

import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback
import com.welvedex.zytracker.ZYTracker
import com.welvedex.zytracker.base.http.HttpConfig
import com.welvedex.zytracker.base.http.RequestListener
import com.welvedex.zytracker.net.ReportBean
import com.welvedex.zytracker.getUserId
import com.welvedex.zytracker.utils.JsonUtil
import com.welvedex.zytracker.utils.LogUtils
import com.welvedex.zytracker.utils.TrackerTool

class OperationManager {

    companion object {

        /**
         * 上报打点数据
         */
        fun postLog(trackerKey: String, reportBean: ReportBean<*>, requestListener: RequestListener<Boolean>) {
            // The try block covers token creation, serialization and request setup. A failure in
            // any of these ends up in the catch block below.
            try {
                // The token is rebuilt on every call from the bean's appId and deviceId and the
                // current user id, so a user change between uploads shows up in the next request.
                val uToken = TrackerTool.createUToken(reportBean.appId, reportBean.deviceId, getUserId().toString())

                reportBean.utoken = uToken

                // 请求时间使用上报时间
                reportBean.customTime = System.currentTimeMillis()

                // Serialization has to come after both assignments above so the JSON carries the
                // new utoken and time. Serializing earlier would also read utoken before it is
                // set.
                val json = JsonUtil.instance.requestObjectBean(reportBean)

                LogUtils.i("start upload event！！！")
                // The same customTime value goes into the query and into the body, so the two
                // always match. For example, trackerKey "abc" with customTime 1000 gives
                // ".../log_native.gif?trackKey=abc&time=1000".
                ZyHttp.POST("${HttpConfig.getRootUrl()}/log_native.gif?trackKey=$trackerKey&time=${reportBean.customTime}")
                    .addHeader("app-Info", ZYTracker.Config.userAgent)
                    .setJson(json)
                    .request(object : ApiCallback<String>(){
                        override fun onSuccess(data: String) {
                            LogUtils.i("upload Event success！！！")
                            requestListener.onSuccess(true)
                        }

                        override fun onFail(errCode: Int, errMsg: String?) {
                            LogUtils.i("upload Event failed！！！reason：$errMsg")
                            // The numeric code is turned into a string so it uses the same form as
                            // the local "-1000" code.
                            requestListener.onError(errCode.toString(), errMsg, null)
                        }
                    })
            } catch (e: Exception) {
                requestListener.onError("-1000", e.message, null)
                LogUtils.e("upload Event failed！！！reason：${e.message}")
            }

        }

        /**
         * 上传日志数据
         */
        fun uploadLog(trackerKey: String, reportBean: ReportBean<*>, requestListener: RequestListener<Boolean>) {

            // The start message is logged before any work here, while postLog logs it only after
            // serialization has succeeded.
            LogUtils.i("start upload Log！！！")

            try {
                val uToken = TrackerTool.createUToken(reportBean.appId, reportBean.deviceId, getUserId().toString())

                reportBean.utoken = uToken

                // 请求时间使用上报时间
                reportBean.customTime = System.currentTimeMillis()

                val json = JsonUtil.instance.requestObjectBean(reportBean)

                // The only difference from postLog's request is the extra "/f2e" path segment.
                ZyHttp.POST("${HttpConfig.getRootUrl()}/f2e/log_native.gif?trackKey=$trackerKey&time=${reportBean.customTime}")
                    .addHeader("app-Info", ZYTracker.Config.userAgent)
                    .setJson(json)
                    .request(object : ApiCallback<String>(){
                        override fun onSuccess(data: String) {
                            LogUtils.i("upload Log success！！！")
                            requestListener.onSuccess(true)
                        }

                        override fun onFail(errCode: Int, errMsg: String?) {
                            LogUtils.i("upload Log failed！！！reason：$errMsg")
                            requestListener.onError(errCode.toString(), errMsg, null)
                        }
                    })
            } catch (e: Exception) {
                LogUtils.e("upload Log failed！！！reason：${e.message}")
                // This uses the same "-1000" code as postLog, so a listener cannot tell which
                // method failed from the code alone.
                requestListener.onError("-1000", e.message, null)
            }
        }
    }
}
