// Stand-in for the GeTui push SDK (com.igexin.sdk, not served; its push server can't be had): the
// client id that GeTui hands this install, made once and kept in the app's preferences; the app's
// GTIntentService, registered here, to which the SDK hands the client id and each pass-through message
// (by starting it, as GeTui's own process does), and the push server's side: pushMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private Class<? extends GTIntentService> intentService;
    private int messageCount;

    public void initialize(Context context) {
        if (intentService != null) {
            context.startService(new Intent(context, intentService)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /** The receipt the app sends for a message it handled; kept by the stand-in's server side. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE).edit()
                .putString("feedback_" + messageid, taskid + ":" + actionid).apply();
        return true;
    }

    /**
     * The push server sends a pass-through message to this install: the SDK hands it to the registered
     * service. False when no service is registered (the message is then dropped, as GeTui does).
     */
    public boolean pushMessage(Context context, String taskId, byte[] payload) {
        if (intentService == null) {
            return false;
        }
        messageCount++;
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_TASK_ID, taskId)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, taskId + "-" + messageCount)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
        return true;
    }

    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        return clientId;
    }
}
