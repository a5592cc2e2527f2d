/*
 * Takes a photo only after the camera permission check passes, and returns the photo path or null.
 * On Android 6.0 and later, a null path from the capture opens a dialog about the storage write
 * permission.
 */
package com.welletix.jkyscommon;

import android.app.Activity;
import android.os.Build;

import com.welletix.jkysbase.ImageUtil;
import com.welletix.permission.PermissionUtil;

/**
 * 拍照权限申请工具
 *
 */
public class ImagePermissionUtil {
    /**
     * 检查相机权限后拍照，返回照片路径
     * @param activity
     * @param type
     * @return
     */
    public static String takePhotoCheckSelfPermission(Activity activity, int type){
        String path = null;
        if (PermissionUtil.INSTANCE.checkCameraPermission(activity)) {
            path = ImageUtil.takePhoto(activity, type);
            if (path == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.INSTANCE.showSpecialPermissionsJumpDialog(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        return path;
    }

}
