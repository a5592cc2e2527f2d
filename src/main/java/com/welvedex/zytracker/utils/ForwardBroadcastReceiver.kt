/*
 * Lets code in the app start an upload by broadcasting ACTION_START_UPLOAD. register attaches a
 * new receiver to the given context, and onReceive passes the "type" extra to
 * ZYTracker.startUpload. Broadcasts sent before register is called are missed.
 */
package com.welvedex.zytracker.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.welvedex.zytracker.ZYTracker

class ForwardBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_START_UPLOAD = "ACTION_START_UPLOAD"

        fun register(context: Context) {
            val filter = IntentFilter(ACTION_START_UPLOAD)
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // this action to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(ForwardBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(ForwardBroadcastReceiver(), filter)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_START_UPLOAD -> {
                // A missing type extra defaults to "all".
                var type = intent.getStringExtra("type") ?: "all"
                ZYTracker.startUpload(type)
            }
        }
    }
}
