// Stand-in for io.karn Notify (not served): the notification helper's called members, over the
// platform NotificationManager.
package io.karn.notify

import android.app.NotificationManager
import android.content.Context

class Notify {
    companion object {
        @JvmStatic
        fun cancelNotification(context: Context, id: Int) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
        }
    }
}
