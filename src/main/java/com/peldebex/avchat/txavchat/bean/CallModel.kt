/*
 * Names the keys used inside signaling extension JSON for call version, code, extra data, type,
 * room, normal end and busy line, plus a protocol version number.
 */
package com.peldebex.avchat.txavchat.bean

/**
 * 信令版本
 */
const val SIGNALING_EXTRA_KEY_VERSION = "version"

/**
 * 邀请码
 */
const val SIGNALING_EXTRA_KEY_CODE = "zy_video_code"

/**
 * 自定义扩展的数据
 */
const val SIGNALING_EXTRA_KEY_EXTRADATA = "zy_data"

/**
 * 音视频通话类型
 */
const val SIGNALING_EXTRA_KEY_CALL_TYPE = "call_type"

/**
 * 房间ID
 */
const val SIGNALING_EXTRA_KEY_ROOM_ID = "room_id"

/**
 * 通话正常结束
 */
const val SIGNALING_EXTRA_KEY_CALL_END = "call_end"

/**
 * 音视频通话繁忙
 */
const val SIGNALING_EXTRA_KEY_LINE_BUSY = "line_busy"

/**
 * This is a value, not a key name, unlike the constants above.
 */
const val VALUE_PROTOCOL_VERSION = 1
