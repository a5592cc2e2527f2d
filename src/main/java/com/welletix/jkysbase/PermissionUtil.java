package com.welletix.jkysbase;

import android.Manifest;
import android.app.Activity;

/**
 * Permission checks of the old screens: a missing permission is asked for (the answer comes to the
 * activity's onRequestPermissionsResult) and false is returned.
 */
public class PermissionUtil {

    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        return InstallPermissionUtil.checkPermission(activity, Manifest.permission.CAMERA, requestCode);
    }

    public static boolean checkAudioPermission(Activity activity) {
        return InstallPermissionUtil.checkPermission(activity, Manifest.permission.RECORD_AUDIO, InstallPermissionUtil.REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    public static boolean checkWriteStoragePermission(Activity activity) {
        return InstallPermissionUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, InstallPermissionUtil.REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /** Tells that the permission named (e.g. "相机") is off and offers the settings page. */
    public static void showSpecialPermissionsJumpDialog(Activity activity, String permissionName) {
        com.welletix.permission.PermissionUtil.INSTANCE.showPermissionsJumpDialog(activity, permissionName, false);
    }
}
