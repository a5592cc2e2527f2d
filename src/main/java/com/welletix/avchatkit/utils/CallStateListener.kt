/*
 * Callback receiving a call's pass-through data along with its new state.
 */
package com.welletix.avchatkit.utils

import com.welletix.avchatkit.constant.CallStateEnum

interface CallStateListener {
    fun onCallState(extraData: String?, state: CallStateEnum)
}
