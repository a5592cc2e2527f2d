/*
 * Splits a URL's query string into a name-to-value map and looks up single parameters in it.
 */
package com.norvora.prescription.utils

import java.net.URLDecoder
import java.util.HashMap

object UrlUtil {
    const val charset = "utf-8"
    /**
     * 从URL中提取所有的参数。
     *
     * @param url URL地址
     * @return URL请求的参数部分
     */
    fun getUrlParameter(url: String): Map<String, String> {

        val map = HashMap<String, String>()
        var query = try { URLDecoder.decode(url,charset) } catch (e: IllegalArgumentException) { url }
        if(query.indexOf("?")!=-1){
            // The decoded text is only used to test for "?". Parameters are cut from the undecoded
            // url, so values keep their percent-encoding.
            query = url.substring(url.indexOf("?") + 1) //取得?后面的参数字符串
            val pairs = query.split("&")                       //根据&分割参数字符串
            for (pair in pairs) {
                // 跳过没有"="的片段
                if (pair.indexOf("=") == -1) continue
                val key = pair.substring(0, pair.indexOf("=")) //分离参数名
                // Only the first "=" splits, and a repeated name keeps its last value:
                // "p?x=1&y=b=c&z&x=2" gives x=2 and y=b=c, and z is dropped.
                val value = pair.substring(pair.indexOf("=") + 1) //分离参数值
                map[key] = value
            }
        }
        return map
    }

    /**
     * 从URL中提取指定名称的参数。
     *
     * @param url URL地址
     * @param key 要提取的参数的名称
     * @return 参数的值
     */
    fun getUrlParameter(url: String, key: String): String? {
        val map = getUrlParameter(url)
        // Returns null for an absent name and an empty string for "name=".
        return if (map.containsKey(key)) {
            map[key]
        } else null
    }
}
