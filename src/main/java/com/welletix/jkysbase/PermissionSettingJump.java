package com.welletix.jkysbase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where its permissions are switched on.
 */
public class PermissionSettingJump {

    public static void gotoPermission(Activity activity) {
        gotoAppSystemPermissionSetting(activity);
    }

    public static void gotoAppSystemPermissionSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
