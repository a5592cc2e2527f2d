/*
 * Top-level string constants: two action names and one extra-data key.
 */
package com.peldebex.avchat.manager.constant

/*
    服务用常量定义
 */
const val ACTION_START_SERVICE = "ACTION_START_SERVICE"
const val ACTION_STOP_SERVICE = "ACTION_STOP_SERVICE"
const val EXTRA_DATA = "extraData"
