/*
 * Routes a tap on a chat notification to the right screen. A non-zero groupId asks the Flutter
 * side, through IMFlutterHelper, to open its chat page. Only when that call reports success is the
 * activity of the Flutter engine cached as "im_engine_id" shown. If the call errors or is not
 * implemented, MainActivity opens on a cleared task instead, and with no groupId it opens
 * normally. Every launch sets FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
 * started from a non-activity context such as a receiver's.
 */
package com.zenmetix.prescription.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenmetix.prescription.im.IMFlutterHelper
import com.norvora.prescription.ui.main.MainActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.plugin.common.MethodChannel
import timber.log.Timber

class IMNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // A missing extra reads as 0, so 0 is the "no group" case and falls through to the plain
        // MainActivity launch in the else branch.
        val groupId = intent.getLongExtra("groupId", 0)
        Timber.d("收到通知:$groupId")
        if (groupId != 0L) {
            // "clear" is sent as true alongside the groupId; the launch below waits on the
            // asynchronous result of this call.
            IMFlutterHelper.openPage("chat_page", mutableMapOf(
                "groupId" to groupId,
                "clear" to true
            ), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    // The transparent background mode lets the chat page draw over whatever lies
                    // beneath the Flutter activity.
                    val flutterIntent = FlutterActivity.withCachedEngine("im_engine_id")
                        .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                        .build(context)
                    flutterIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(flutterIntent)
                }

                // NEW_TASK together with CLEAR_TASK drops any existing task stack, so MainActivity
                // starts as its only activity.
                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                    Timber.d("errorCode:$errorCode   errorMessage:$errorMessage")
                    val homeIntent = Intent(context, MainActivity::class.java)
                    homeIntent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(homeIntent)
                }

                override fun notImplemented() {
                    Timber.d("notImplemented")
                    val homeIntent = Intent(context, MainActivity::class.java)
                    homeIntent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(homeIntent)
                }

            })
        } else {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

}
