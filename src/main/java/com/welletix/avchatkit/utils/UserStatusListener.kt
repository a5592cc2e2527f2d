/*
 * Receives a UserStatusEnum; callers that omit it send INVALID.
 */
package com.welletix.avchatkit.utils

import com.welletix.avchatkit.constant.UserStatusEnum

interface UserStatusListener {
    fun onUserState(state: UserStatusEnum = UserStatusEnum.INVALID)
}
