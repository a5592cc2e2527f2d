package com.peldebex.mobile.upgrade

internal const val ZY_SP_NAME = "zy_upgrade"
internal const val ZY_UPGRADE_KEY = "com.peldebex.upgrade.ZY_UPGRADE_KEY"
internal const val ZY_TOAST_KEY = "toast"
internal const val ZY_WORK_NAME = "zy_upgrade_work"
internal const val ZY_UPGRADE_CHANNEL = "com.peldebex.upgrade.ZY_UPGRADE_CHANNEL"
/**
 * Relative path with no leading slash, so it is not a complete address on its own.
 */
internal const val MODULE_CHECK_URL = "api/ferris/0.1/check"

internal const val TAG = "tag"
internal const val CHANNEL = "channel"
internal const val USER_ID = "userId"
internal const val PHONE = "phone"
internal const val APP_SECRET = "appSecret"
