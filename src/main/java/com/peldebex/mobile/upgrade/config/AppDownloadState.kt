/*
 * Maps apk download states to Int codes; fromInt returns the matching state and throws
 * NoSuchElementException for unknown codes.
 */
package com.peldebex.mobile.upgrade.config

enum class AppDownloadState(var state: Int) {
    // 无效值
    INVALID(0),

    // apk文件下载失败
    APP_DOWNLOAD_FAILURE(1),

    // apk文件正在下载中
    APP_DOWNLOAD_RUNNING(2),

    // apk文件下载完成
    APP_DOWNLOAD_SUCCESS(3);

    companion object {
        fun fromInt(value: Int) = values().first { it.state == value }
    }
}
