/*
 * Maps version check results to Int codes; fromInt returns the matching state and throws for
 * unknown codes.
 */
package com.peldebex.mobile.upgrade.config

enum class CheckVersionState(var state: Int) {
    // 无效值
    INVALID(0),

    // apk版本已最新
    APP_IS_NEW(1),

    // app有新版本
    APP_HAS_NEW(2),

    // apk更新检查失败
    APP_CHECK_FAILURE(3);

    companion object {
        fun fromInt(value: Int) = values().first { it.state == value }
    }
}
