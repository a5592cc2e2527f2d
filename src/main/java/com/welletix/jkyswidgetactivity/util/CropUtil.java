package com.welletix.jkyswidgetactivity.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welletix.jkyswidgetactivity.activity.CropActivity;

import java.io.File;

public class CropUtil {
    /** CropActivity answers this request code with the cropped picture's path as the extra "path". */
    public static final int CROP_REQUEST_CODE = 259;

    /** Opens the crop screen on the picture at path; false when there is no such picture. */
    public static boolean enterCropActivity(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("bitmap", path);
        activity.startActivityForResult(intent, CROP_REQUEST_CODE);
        return true;
    }
}
