package com.peldebex.mobile.upgrade.config

/**
 * 升级服务环境，ZYUpgradeManager 据此选择 MODULE_HOST
 */
enum class ENV {
    QA, PRE, PROD
}
