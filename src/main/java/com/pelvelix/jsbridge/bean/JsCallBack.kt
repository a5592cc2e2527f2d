/*
 * Response envelope for JavaScript callbacks, holding a status code, a message and a payload.
 */
package com.pelvelix.jsbridge.bean

data class JsCallBack(val returnCode: String,//状态码
                      val returnMsg: String,//状态描述信息
                      val data: Any?//返回结果
)
