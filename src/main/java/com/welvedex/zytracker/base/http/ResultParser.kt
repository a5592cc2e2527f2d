/*
 * Checks server results. A ResultBean passes only when its code is exactly "2000". Otherwise a
 * ServiceException with code 505 is thrown, carrying the whole bean as serialized by JsonUtil. A
 * raw string passes when it is not empty.
 */
package com.welvedex.zytracker.base.http

import android.text.TextUtils
import com.welvedex.zytracker.base.exception.ServiceException
import com.welvedex.zytracker.utils.JsonUtil

internal class ResultParser {
    companion object {
        @Throws(ServiceException::class)
        fun parseResult(response: ResultBean): Boolean {
            if (response.code != "2000") {
                throw ServiceException(505, JsonUtil.instance.requestObjectBean(response))
            } else {
                return true
            }
        }
        /**
         * Never throws; it returns false for an empty string.
         */
        fun parseResult(response: String): Boolean {
            return !TextUtils.isEmpty(response)
        }

    }
}
