/*
 * Handles the broadcast fired when a notification built by PushUtil.send2Notification is tapped.
 * It unpacks the wrapped target intent under "realIntent" and the PushData under
 * PushUtil.KEY_PUSH_DATA. It records a tracking event with the push id, then opens the app. If no
 * target intent was attached, nothing is launched.
 */
package com.norvora.prescription.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.zenmetix.prescription.utils.tracker.TrackerController;
import com.norvora.prescription.ui.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击通知后的响应
 *
 */
public class ClickPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JkysLog.d("用户点击了医生版本的通知" + "\n" + "--" + context, "" + intent);

        // Both extras are written by PushUtil.send2Notification; the key names must stay in step
        // with it.
        Intent realIntent = intent.getParcelableExtra("realIntent");
        PushData pushData = (PushData) intent.getSerializableExtra(PushUtil.KEY_PUSH_DATA);
        // Tracking is skipped when the payload or its inner data is missing, but navigation below
        // still runs.
        if (pushData != null && pushData.getData() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("push_id", String.valueOf(pushData.getData().getPushId()));

            TrackerController.pushCustomEvent("event-click-notification", map);
        }

        if (realIntent != null) {
            // With a live top activity, the app's launch intent is started and only the extras of
            // the target intent are copied onto it, not its component or flags.
            if (BaseTopActivity.getTopActivity() != null) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.zenmetix.prescription");
                if (launchIntent != null) {
                    launchIntent.putExtras(realIntent);
                    context.startActivity(launchIntent);
                }
            } else {

                // With no top activity, WelcomeActivity is started instead; FLAG_ACTIVITY_NEW_TASK
                // is needed because a receiver's context is not an activity.
                Intent i = new Intent(context, WelcomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtras(realIntent);
                context.startActivity(i);
            }
        }
    }

}
