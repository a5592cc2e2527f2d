@file:JvmName("AVChatKitServiceKt")

package com.peldebex.avchat.manager.net

/**
 * 创建房间
 */
const val CREATE_ROOM = "api/zy-operation-tcsp/1.0/createRoom"


/**
 * 获取呼叫相关用户
 */
const val GET_OTHER_ACCOUNTS = "api/zy-operation-tcsp/1.0/getOtherAccounts"

/**
 * 获取当前用户账号
 */
const val GET_SELF_ACCOUNT = "api/zy-operation-tcsp/1.0/getSelfAccount"


/**
 * 查询房间详情
 */
const val GET_ROOM_DETAIL = "api/zy-operation-tcsp/1.0/getRoomDetail"

/**
 * 变更房间Id
 */
const val UPDATE_ROOMID = "api/zy-operation-tcsp/1.0/updateRoomId"

/**
 * 更新房间状态
 */
const val UPDATE_ROOM_STATUS = "api/zy-operation-tcsp/1.0/updateRoomStatus"

/**
 * 上报异常
 */
const val REPORT_EXCEPTION = "api/zy-operation-tcsp/1.0/reportException"

/**
 * 上报数据质量
 */
const val REPORT_DATA_QUALITY = "api/zy-operation-tcsp/1.0/reportDataQuality"


/**
 * 更新频道状态
 */
const val UPDATE_CHANNEL_STATUS = "api/zy-operation-tcsp/1.0/updateChannelStatus"
