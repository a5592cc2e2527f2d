package com.peldebex.avchat.manager.constant

/**
 * The user's login state on one channel: the same states as the older kit's enum, so both names
 * stand for that one class.
 */
typealias UserStatusEnum = com.welletix.avchatkit.constant.UserStatusEnum
