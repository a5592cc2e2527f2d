/*
 * Callback for user status changes; omitting the state reports INVALID.
 */
package com.peldebex.avchat.manager.interfaces

import com.peldebex.avchat.manager.constant.UserStatusEnum

interface UserStatusListener {
    fun onUserState(state: UserStatusEnum? = UserStatusEnum.INVALID)
}
