/*
 * Turns any Throwable into an ApiException with a numeric code and a short message, so callers can
 * deal with network, parsing and server failures through one type.
 */
package com.welvedex.zytracker.base.exception

import android.content.Context
import android.util.MalformedJsonException
import com.google.gson.JsonParseException
import com.welvedex.zytracker.utils.CommonLog
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.json.JSONException
import retrofit2.HttpException

class ExceptionEngine {
    companion object {
        /**
         * Checks run in order and the first match wins. An HTTP 404 becomes ApiException(404, "net
         * error"). Any of the four parsing exceptions becomes 1001, ConnectException 1002 and
         * SocketTimeoutException 1003. Anything else falls through to 1000. The original error is
         * always kept as the cause.
         */
        fun factoryException(error: Throwable): ApiException {
            if (error is HttpException){
                val e = error as HttpException
                CommonLog.d("ExceptionEngine:"+e.code() + e.message())
                return ApiException(e.code(),"net error",error)
            } else if (error is ServiceException) {
                val e = error as ServiceException
                // A ServiceException keeps the code and message it was built with and does not get
                // one of the fixed codes.
                return ApiException(e.code,e.msg.toString(),error)
            } else if (error is JsonParseException
                || error is JSONException
                || error is ParseException
                || error is MalformedJsonException) {
                return ApiException(1001,"net error",error)
            } else if (error is ConnectException) {
                return ApiException(1002,"connect error",error)
            } else if (error is SocketTimeoutException) {
                return ApiException(1003,"connect timeout error",error)
            } else {
                return ApiException(1000,"unknow error",error)
            }
        }

        fun handleException(t: Throwable, context: Context) {
            if (t is ApiException) {
                when (t.code) {
                }
            }
        }

    }
}
