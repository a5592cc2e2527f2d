/*
 * Handles a tap on a push notification. It reads a PushData extra named "pushData" and, when that
 * extra has data, sends a click event with its push id to the tracker. Afterwards it cancels
 * notification 0 and opens MainActivity.
 */
package com.zenmetix.prescription.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenmetix.prescription.entity.PushData
import com.zenmetix.prescription.ui.MainActivity
import com.zenmetix.prescription.utils.tracker.TrackerController
import io.karn.notify.Notify
import timber.log.Timber

class ClickPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("用户点击了医生版本的通知\n--${context}")
        var pushData = intent?.getParcelableExtra<PushData>("pushData")

        // Tracking is skipped when the extra or its data payload is missing, but the notification
        // is still cancelled and the app still opens.
        pushData?.data?.let {
            val params = hashMapOf<String, String>()
            val pushId = it.pushId
            params["push_id"] = pushId.toString()
            TrackerController.pushCustomEvent("event-click-notification", params)
        }

        context?.let {
            // Only the notification with id 0 is cancelled.
            Notify.cancelNotification(it, 0)
            var intentMain = Intent(it, MainActivity::class.java)
            // A BroadcastReceiver context is not an Activity, so the launch needs
            // FLAG_ACTIVITY_NEW_TASK.
            intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.startActivity(intentMain)
        }
    }
}
