/*
 * Handles a logout coming from the call module: it logs the event, signs the user out under the
 * "av_chat" tag, then opens the login screen.
 */
package com.norvora.prescription.avchatkit

import android.content.Context
import android.content.Intent

import com.peldebex.avchat.manager.interfaces.AVChatLogout
import com.zenmetix.prescription.utils.tracker.TrackerLog
import com.norvora.prescription.login.LoginActivity
import com.norvora.prescription.login.LoginHelper

class AVChatLogoutImpl : AVChatLogout {

    override fun logout(context: Context) {

        TrackerLog.avlog("logout", "avchat")

        LoginHelper.getInstance().LoginOut("av_chat")
        val intent = Intent(context, LoginActivity::class.java)
        // Needed because the given Context need not be an Activity, and starting an activity from
        // another kind of context requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
