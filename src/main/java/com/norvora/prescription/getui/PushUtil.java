/*
 * Builds notifications and navigation intents from PushData. send2Notification wraps the target
 * intent inside a broadcast that ClickPushReceiver unpacks when the notification is tapped.
 * getIntent maps the payload's target type to an intent: 2 opens PrescriptionActivity with a page
 * URL, 1 resolves a page through IntentUtil, and 0 returns to the topmost live activity or
 * WelcomeActivity. A static counter supplies a new notification id on each call.
 */
package com.norvora.prescription.getui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welletix.jkysbase.NotificationUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.norvora.prescription.R;
import com.norvora.prescription.sailer.bll.activity.PrescriptionActivity;
import com.norvora.prescription.tools.IntentUtil;
import com.norvora.prescription.ui.WelcomeActivity;
import com.norvora.prescription.ui.main.MainActivity;

import java.util.List;

public class PushUtil {

    /**
     * Pre-incremented before each use, so the first notification gets id 2, the next 3, and so on;
     * successive calls pass distinct ids.
     */
    private static int notificationId = 1;

    /**
     * data and its inner data must be non-null, because the content text is read from them; a null
     * intent becomes an empty one.
     */
    public static void send2Notification(Context context, PushData data, Intent intent) {

        if (intent == null) {
            intent = new Intent();
        }

        System.currentTimeMillis();

        String content = data.getData().getContent();

        // The target intent and payload ride as extras on a broadcast aimed at ClickPushReceiver
        // rather than being launched directly, so a tap first passes through that receiver.
        Intent contentIntent = new Intent(context, ClickPushReceiver.class);
        contentIntent.putExtra("realIntent", intent);
        contentIntent.putExtra(KEY_PUSH_DATA, data);
        contentIntent.setAction(KEY_INTENT_FILTERT);
        // The title and the third text argument are passed as empty strings; only the content text
        // comes from the payload.
        NotificationUtil.sendNotify(context, ++notificationId, "", content, "", R.drawable.notify_icon, contentIntent);
    }

    public final static String KEY_INTENT_FILTERT = "com.welletix.receiver.ClickReceiverDT";
    public final static String KEY_PUSH_DATA = "pushData";

    /**
     * Returns null for a null payload, or when page resolution for type 1 yields null.
     */
    public static Intent getIntent(Context context, PushData data) {
        Intent intent = new Intent();
        if (data == null) {
            return null;
        }
        // Type 2 example: targetPage "x" gives an intent for PrescriptionActivity with the
        // PageToUrl extra set to "x".
        if (data.getData().getTargetType() == 2) {
            intent.putExtra(SailerActionHandler.PageToUrl, data.getData().getTargetPage());
            intent.setClass(context, PrescriptionActivity.class);
        } else if (data.getData().getTargetType() == 1) {
            intent = setIntent(context, data, intent);
        }

        if (intent == null)
            return null;
        // Types other than 0, 1 and 2 fall through with an empty intent carrying only these flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        //如果是app跳转，回到最上层的界面；如果界面已全部销毁，从启动页打开应用
        if (data.getData().getTargetType() == 0) {
            // For type 0 the intent built above is discarded. The last entry in the activity list
            // is reopened with SINGLE_TOP, or WelcomeActivity is used when the list is null or
            // empty.
            List<Activity> activityList = BaseTopActivity.getsActivities();
            if (activityList != null && activityList.size() > 0) {
                Activity activity2 = activityList.get(activityList.size() - 1);
                intent = new Intent(context, activity2.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            }


        }
        return intent;
    }

    /**
     * Resolves a page id through IntentUtil. Example: targetPage "page-a" with objectId "7" looks
     * up "page-a-7"; an empty or null objectId looks up "page-a" alone.
     */
    public static Intent setIntent(Context context, PushData dataBean, Intent intent) {
        String title;
        try {
            title = dataBean.getData().getTargetPage();
            String objectId = dataBean.getData().getObjectId();
            if (objectId != null && !objectId.isEmpty()) {
                intent = IntentUtil.setIntent(title + "-" + objectId, context);
            } else {
                // Only this page id also passes the payload's extra data to IntentUtil.
                if(dataBean.getData().getTargetPage().equals("page-pregnancy-patient-remind")) {
                    intent = IntentUtil.setIntent(title, context, dataBean.getData().getData());
                }else {
                    intent = IntentUtil.setIntent(title, context);
                }
            }
        } catch (Exception e) {
            // On any exception the original intent, not a partly built one, is pointed at
            // MainActivity so the tap still opens the app.
            intent.setClass(context, MainActivity.class);
        }

        return intent;
    }
}
