/*
 * Opens the page that the configured avChatBackLite builds from the notification intent's
 * extraData.
 */
package com.peldebex.avchat.txavchat.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.peldebex.avchat.txavchat.TXManager

/**
 * 点击来电、未接来电通知：交给业务方（AVChatBackLite）打开对应页面
 */
class IncomingMissClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val extraData = intent?.getStringExtra("extraData") ?: return
        // If extraData, the handler or the returned intent is missing, nothing opens.
        TXManager.config.avChatBackLite?.startIM(context, extraData)?.let {
            // A receiver's context needs NEW_TASK to start an activity.
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
