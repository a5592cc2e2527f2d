/*
 * Handles a tap on an IM notification. It records a tracking event first. When no activity is on
 * top, it restarts the app through WelcomeActivity and passes the chatGroup extra along. When the
 * app is in the foreground, it opens the mass-message screen, but only for a chat group of type 4;
 * any other group opens nothing.
 */
package com.norvora.prescription.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.zenmetix.prescription.utils.tracker.TrackerController;
import com.norvora.prescription.ui.WelcomeActivity;

public class IMClickReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        TrackerController.pushEvent("event-click-im");
        this.context = context;
        // A null top activity is taken to mean the app is in the background.
        Activity act = BaseTopActivity.getTopActivity();

        if (act == null) {
            JkysLog.e("IMTAG", "IMClickReceiver app 进入后台");
            Intent backIntent = new Intent(Intent.ACTION_MAIN);
            backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            backIntent.setClass(context, WelcomeActivity.class);
            // NEW_TASK is required because a receiver's context has no activity task; CLEAR_TOP
            // removes activities above an existing WelcomeActivity.
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The chatGroup extra is forwarded unchanged, null included, for WelcomeActivity to
            // read.
            backIntent.putExtra("chatGroup", intent.getSerializableExtra("chatGroup"));
            context.startActivity(backIntent);
        } else {
            JkysLog.e("IMTAG", "IMClickReceiver app 在前台");
            ChatGroup chatGroup = (ChatGroup) intent.getSerializableExtra("chatGroup");
            if (chatGroup != null && chatGroup.getType() == 4) {
                // The target activity is named by a string inside the host package, so it is
                // resolved only at run time.
                Intent massIntent = new Intent().setClassName(context.getPackageName(), "com.welletix.jkysim.activity.MassActivity");
                massIntent.putExtra("chatGroup", chatGroup);
                act.startActivity(massIntent);
            }
        }
    }
}
