/*
 * Bare holder of a custom message's fields, each a nullable string left null until set.
 */
package com.peldebex.avchat.txavchat.bean

/**
 * 自定义消息（如来电回执），以 JSON 发送
 */
class MessageCustom {
    var businessID: String? = null
    var content: String? = null
    var account: String? = null
    var type: String? = null
    var os: String? = null
}
