package com.peldebex.mobile.ocr.ui.entity

/**
 * @Description:     用对象保存错误
 */
data class Error(val code: String, val message: String)
