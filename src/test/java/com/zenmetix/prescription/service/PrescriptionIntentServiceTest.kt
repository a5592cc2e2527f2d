/*
 * Sends a push message through PushManager, runs PrescriptionIntentService with the intent that
 * call started, and checks the shadow NotificationManager. Each test first calls getuiInit with
 * the service class, then clears started services so push() picks up only the service started by
 * pushMessage. A payload whose targetType is a number posts one notification; one whose targetType
 * is an empty string posts none.
 */
package com.zenmetix.prescription.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.igexin.sdk.PushManager
import com.norvora.gettui.utils.GetuiUtils
import com.norvora.prescription.getui.ClickPushReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A GeTui pass-through message reaches the registered push service and becomes the app's notification. */
@RunWith(RobolectricTestRunner::class)
class PrescriptionIntentServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** GeTui's process starts the service with the message; the service runs it. */
    private fun push(payload: String) {
        PushManager.getInstance().pushMessage(app, "task-1", payload.toByteArray())
        // nextStartedService is the intent pushMessage started. buildService then runs create()
        // and startCommand(0, 1) on this thread with that intent.
        val started = shadowOf(app).nextStartedService
        Robolectric.buildService(PrescriptionIntentService::class.java, started).create().startCommand(0, 1)
    }

    /**
     * Renders a notification as "title: text" from its extras, so one string comparison covers
     * both.
     */
    private fun text(notification: Notification) = notification.extras
        .let { "${it.getCharSequence(NotificationCompat.EXTRA_TITLE)}: ${it.getCharSequence(NotificationCompat.EXTRA_TEXT)}" }

    @Test fun aPushedMessageBecomesANotification() {
        GetuiUtils.getuiInit(app, PrescriptionIntentService::class.java)
        shadowOf(app).clearStartedServices()

        push("""{"data":{"pushId":"p1","content":"处方已审核","targetType":0}}""")
        val notification = shadowOf(notifications).allNotifications.single()
        // The expected title is the app's own label, followed by the payload's content.
        assertEquals("${app.applicationInfo.loadLabel(app.packageManager)}: 处方已审核", text(notification))
        // A tap goes to the click receiver, which tracks it and opens the app.
        assertEquals(ClickPushReceiver::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    @Test fun aPushThatDoesNotParseIsDropped() {
        GetuiUtils.getuiInit(app, PrescriptionIntentService::class.java)
        shadowOf(app).clearStartedServices()

        // Only targetType differs from the first test's payload, and that alone decides that
        // nothing is posted.
        push("""{"data":{"pushId":"p2","content":"处方已审核","targetType":""}}""")
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }
}
