/*
 * Suspending GET contract: the caller passes a finished url and headers and gets a parsed BaseBean
 * back.
 */
package com.peldebex.mobile.upgrade.utils

import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.bean.BaseBean

/**
 * 版本检测请求引擎，由接入方实现；url 已带全部参数，返回 null 表示请求失败
 */
interface ZYHttpEngine {
    suspend fun get(url: String, headers: Map<String, String>): BaseBean<AppUpdateInfo>?
}
