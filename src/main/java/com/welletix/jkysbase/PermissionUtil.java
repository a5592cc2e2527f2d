package com.welletix.jkysbase;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a runtime permission when it is missing. The check answers true when the permission is
 * there; otherwise it asks, and the answer comes to the activity's onRequestPermissionsResult.
 */
public class PermissionUtil {
    public static final int REQUEST_AUDIO = 0x301;
    public static final int REQUEST_WRITE_STORAGE = 0x302;

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean checkAudioPermission(Activity activity) {
        return check(activity, Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO);
    }

    public static boolean checkWriteStoragePermission(Activity activity) {
        return check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_STORAGE);
    }

    /** The permission ("name" as the user knows it) is refused for good: offers the app's settings. */
    public static void showSpecialPermissionsJumpDialog(Activity activity, String name) {
        com.welletix.permission.PermissionUtil.INSTANCE.showPermissionsJumpDialog(activity, name, false);
    }
}
