package com.welletix.jkyslog;

import android.app.Activity;

import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkyslog.db.LogDBService;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkyslog.util.HeaderUtil;

import java.util.HashMap;

/**
 * Records the app's events (page views, taps) in the log table, with the header they happened
 * under, for the log upload. Nothing is recorded while LogGlobal is switched off or before its
 * context is set.
 */
public class LogController {

    public static void insertLog(String event) {
        if (!LogGlobal.isWork()) {
            return;
        }
        final LogInfo logInfo = new LogInfo();
        HashMap<String, Object> feature = new HashMap<>();
        feature.put("event", event);
        feature.put("time", System.currentTimeMillis());
        logInfo.setFeature(feature);
        HeaderUtil.appendHeaderBySync(logInfo);
        ThreadPoolTools.getInstance().postWorkerTaskTwo(new Runnable() {
            @Override
            public void run() {
                try {
                    HeaderUtil.appendHeaderByAsync(logInfo);
                    LogDBService.getInstance().insert(logInfo);
                } catch (NullPointerException noContext) {
                    // LogGlobal has no context yet: the event is dropped.
                }
            }
        });
    }

    /** The user leaves a screen. */
    public static void onPageEnd(Activity activity) {
        insertLog("page-end-" + activity.getClass().getSimpleName());
    }
}
