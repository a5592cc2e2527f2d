/*
 * Builds Gson JSON envelopes: code 0000 carries data on success, and code 1111 carries the error
 * text.
 */
@file:JvmName("JsCallBackKt")

package com.pelvelix.jsbridge.bean

import com.google.gson.Gson

/**
 * js回调成功的json字符串
 * @param data js回调参数
 */
fun successResult(data: Any?): String {
    return Gson().toJson(JsCallBack("0000", "调用成功", data))
}
fun errorResult(ex: String): String{
    return Gson().toJson(JsCallBack("1111", "调用失败", ex))
}
