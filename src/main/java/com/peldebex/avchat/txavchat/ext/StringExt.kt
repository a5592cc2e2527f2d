/*
 * Tells whether a string is JSON carrying call signaling data.
 */
package com.peldebex.avchat.txavchat.ext

import android.util.Log
import com.peldebex.avchat.txavchat.bean.SIGNALING_EXTRA_KEY_CALL_TYPE
import org.json.JSONObject

fun String.isCallingData(): Boolean {
    try {
        val jsonObject = JSONObject(this)
        // Only the presence of call_type counts, not its value; text that fails to parse is logged
        // and yields false.
        if (jsonObject.has(SIGNALING_EXTRA_KEY_CALL_TYPE)) {
            return true
        }
    } catch (e: Exception) {
        Log.i("V2TIMSignalingListener", "isCallingData json parse error")
    }
    return false
}
