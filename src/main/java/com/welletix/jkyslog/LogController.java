package com.welletix.jkyslog;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.welletix.jkyslog.db.LogDBService;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkyslog.util.HeaderUtil;

import java.util.HashMap;

/**
 * Records the app's events into the log table (LogDBService) while LogGlobal.isWork(): each one a
 * LogInfo whose feature holds the event name and time, under the current headers. Pages and lifecycle
 * steps are recorded as "page-start:", "page-end:", "resume:" and "pause:" plus the page's class name.
 */
public class LogController {

    public static void insertLog(String event) {
        if (!LogGlobal.isWork()) {
            return;
        }
        HashMap<String, Object> feature = new HashMap<>();
        feature.put("event", event);
        feature.put("time", System.currentTimeMillis());
        LogInfo logInfo = new LogInfo();
        logInfo.setFeature(feature);
        try {
            HeaderUtil.appendHeaderBySync(logInfo);
            HeaderUtil.appendHeaderByAsync(logInfo);
        } catch (RuntimeException e) {
            // No session or no LogGlobal context yet: the record keeps the headers read so far.
        }
        LogDBService.getInstance().insert(logInfo);
    }

    public static void onPageStart(Activity activity) {
        insertLog("page-start:" + activity.getClass().getSimpleName());
    }

    public static void onPageEnd(Activity activity) {
        insertLog("page-end:" + activity.getClass().getSimpleName());
    }

    public static void onPageStart(Activity activity, Fragment fragment) {
        insertLog("page-start:" + fragment.getClass().getSimpleName());
    }

    public static void onPageEnd(Activity activity, Fragment fragment) {
        insertLog("page-end:" + fragment.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        insertLog("resume:" + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        insertLog("pause:" + activity.getClass().getSimpleName());
    }
}
