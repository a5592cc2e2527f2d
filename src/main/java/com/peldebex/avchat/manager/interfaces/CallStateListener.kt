/*
 * Callback for call-state changes with the call's extra data; omitted arguments default to the
 * INVALID state and no error.
 */
package com.peldebex.avchat.manager.interfaces

import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.constant.CallStateEnum

interface CallStateListener {
    fun onCallState(
        extraData: String?,
        state: CallStateEnum? = CallStateEnum.INVALID,
        error: CallError? = null
    )
}
