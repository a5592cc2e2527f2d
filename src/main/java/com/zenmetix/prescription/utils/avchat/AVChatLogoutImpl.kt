/*
 * Answers the call library's logout callback by only writing a tracker log entry.
 */
package com.zenmetix.prescription.utils.avchat

import android.content.Context
import com.peldebex.avchat.manager.interfaces.AVChatLogout
import com.zenmetix.prescription.utils.tracker.TrackerLog

class AVChatLogoutImpl : AVChatLogout {
    override fun logout(context: Context) {
        TrackerLog.avlog("logout", "avchat")
    }
}
