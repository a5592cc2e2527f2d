/*
 * Network helpers that check connectivity through ConnectivityManager, parse URL query strings,
 * and wrap text or files as OkHttp request bodies. parseUrl relies on TruncateUrlPage to cut out
 * the query, then splits it into pairs. The companion methods keep no state between calls.
 */
package com.welvedex.zytracker.utils

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class NetUtils {
    companion object {
        /**
         * Returns 0 when any network is connected and 1 otherwise.
         */
        fun getNetType(context: Context): Int {
            if (isNetworkConnected(context)) {
                return 0
            }
            return 1
        }


        /**
         * 判断是否有网络连接
         */
        fun isNetworkConnected(context: Context): Boolean {
            val connectivityManager = context
                .applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // True as soon as any listed network reports connected; a null or empty list gives
            // false.
            val netWorkInfos = connectivityManager.allNetworkInfo
            if (netWorkInfos != null) {
                for (info in netWorkInfos) {
                    if (info.isConnected()) {
                        return true
                    }
                }
            }
            return false
        }


        /**
         * Keys and values stay as written, with no decoding. For "a=1&b=&c" the map is a→1, b→"",
         * c→"", and a later duplicate key overwrites an earlier one. Only the first two pieces of
         * a pair count, so "k=x=y" maps k to x. No query gives an empty map.
         */
        fun parseUrl(URL: String): Map<String, String> {
            val map2 = HashMap<String, String>()

            val url_query = TruncateUrlPage(URL)

            if (url_query != null) {
                val arr_split = url_query.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                var strSplit: String
                for (anArr_split in arr_split) {
                    strSplit = anArr_split
                    val arrTemp = strSplit.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                    if (arrTemp.size > 1) {
                        map2.put(arrTemp[0], arrTemp[1])
                    } else {
                        // Covers "b=" (its trailing empty piece is dropped) and bare keys; an
                        // empty segment from "&&" splits to nothing and is skipped.
                        if (arrTemp.isNotEmpty() && arrTemp[0] != "") {
                            map2.put(arrTemp[0], "")
                        }
                    }
                }
            }
            return map2
        }

        private fun TruncateUrlPage(strURL: String): String? {
            var strAllParam: String? = null
            var arrSplit: Array<String>? = null

            var strURL = strURL
            strURL = strURL.trim { it <= ' ' }
            arrSplit = strURL.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            if (strURL.length > 1) {
                if (arrSplit.size > 1 && arrSplit[1] != null) {
                    strAllParam = arrSplit[1]
                }
            }
            return strAllParam

        }

        /**
         * Both overloads hand off to OkHttp's RequestBody.create, one with string content and one
         * with file content.
         */
        fun getRequestBody(mediaType: MediaType?, content: String): RequestBody {
            val body = RequestBody.create(mediaType, content)
            return body
        }

        fun getRequestBody(mediaType: MediaType?, file: File): RequestBody {
            val body = RequestBody.create(mediaType, file)
            return body
        }

    }
}
