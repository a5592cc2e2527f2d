/*
 * Payload serialized to JSON for every call-state event sent to Flutter, combining parsed extra
 * data, state and error.
 */
package com.peldebex.flutter.flutter_avchat

import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.beans.CallingInfoExtra
import com.peldebex.avchat.manager.constant.CallStateEnum

data class StateData(
    val extraData: CallingInfoExtra? = null,
    val state: CallStateEnum? = CallStateEnum.INVALID,
    val error: CallError? = null
)
