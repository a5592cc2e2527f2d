/*
 * Keeps one global OCR configuration and resolves the service host from an app string resource;
 * init must run before config is read.
 */
package com.peldebex.mobile.ocr.ui

import android.content.Context

/**
 * ocr配置管理类
 */
object OCRManager {

    // OCR上传地址
    internal const val SERVICE_UPLOAD_URL = "/api/share-infrastructure-center/1.0/idcard"

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var config: OCRConfig

    /**
     * 获取ocr相关的域名
     */
    fun getServiceHost(context: Context): String? {
        return try {
            context.getString(
                context.resources.getIdentifier(
                    "ocr_service_host",
                    "string",
                    context.packageName
                )
            )
        } catch (e: Exception) {
            // If the app defines no ocr_service_host string, getIdentifier returns 0, getString
            // then throws, and the caller gets null instead.
            null
        }
    }

    /**
     * 初始化操作,必须先调用本方法进行util的初始化,才能使用本模块相关功能
     */
    fun init(config: OCRConfig) {
        OCRManager.config = config
    }
}
