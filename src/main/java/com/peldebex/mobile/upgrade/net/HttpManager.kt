/*
 * A GET over HttpURLConnection on the IO dispatcher, with the parameters built into the query
 * string by converMap2String.
 */
package com.peldebex.mobile.upgrade.net

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 未设置 ZYHttpEngine 时的默认请求
 */
object HttpManager {

    /**
     * GET url?params，返回响应正文；非 2xx 时抛出异常
     */
    suspend fun get(url: String, params: Map<String, String>): String = withContext(Dispatchers.IO) {
        // Empty params leave a trailing "?" on the URL.
        val connection = URL("$url?${converMap2String(params)}").openConnection() as HttpURLConnection
        try {
            // Connecting and reading are each limited to 15 seconds.
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs even when reading throws, so the connection is always released.
            connection.disconnect()
        }
    }

    /**
     * 参数拼成 URL 查询串（键值均做 URL 编码）
     */
    fun converMap2String(params: Map<String, String>): String =
        params.entries.joinToString("&") {
            // For example, q="a b" and n="1" give "q=a+b&n=1", in the map's iteration order.
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
}
