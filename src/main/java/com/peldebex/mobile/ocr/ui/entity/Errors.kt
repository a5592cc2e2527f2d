/*
 * Sealed Exception subtypes let failures be thrown and matched exhaustively in when.
 */
package com.peldebex.mobile.ocr.ui.entity

/**
 * @Description: 接口错误信息用objcet方式返回
 */
sealed class Errors : Exception(){
    data class NetworkError(val code:String = "-1",val desc:String = "网络错误,请稍后重试") : Errors()
}
