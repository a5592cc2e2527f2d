/*
 * Static helpers for Android runtime permissions and the draw-over-other-apps overlay permission.
 * requestPermission drops the permissions RxPermissions reports as granted, requests the rest, and
 * reports the outcome through the RequestPermission callback; the named wrappers at the end pass
 * fixed permission sets to it. requestOverlayPermission detects a Flyme ROM by reading a system
 * property through getprop and opens that ROM's security screen there, or the standard overlay
 * settings screen elsewhere. Every Activity passed to the RxPermissions-based helpers is cast to
 * FragmentActivity, so it must be one.
 */
package com.norvora.prescription.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welletix.jkysbase.PermissionSettingJump;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.annotations.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CommonPermissionUtils {

    /**
     * Request code for the overlay settings screen opened for result, letting the activity's
     * onActivityResult recognize that return.
     */
    public static final int REQUEST_CODE_OVER_LAYOUT = 1314;

    /**
     * Only missing permissions are requested; if none are missing, success is reported at once
     * without any prompt. Null or empty input returns without calling any callback.
     */
    public static void requestPermission(Activity activity, RequestPermission requestPermission, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> tempList = new ArrayList<>();
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                tempList.add(permission);
            }
        }
        if (tempList.isEmpty()) {
            requestPermission.onRequestPermissionSuccess();
        } else {
            // requestEach emits one Permission per requested name, and buffer groups them into
            // lists of up to permissions.length items. That is the full input count, never fewer
            // than the number actually requested here.
            rxPermissions.requestEach(tempList.toArray(new String[tempList.size()]))
                    .buffer(permissions.length)
                    .subscribe(new Subscriber<List<Permission>>() {
                        // Completion and error are both ignored, so an error reaches none of the
                        // RequestPermission callbacks.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(@NonNull List<Permission> permissions) {
                            // Denied permissions are split in two. Those whose rationale can still
                            // be shown are reported as ordinary failures, and those denied with no
                            // rationale are reported as never-ask-again. Both failure callbacks
                            // can fire for the same batch.
                            List<String> needShowrationalePermission = new ArrayList<>();
                            List<String> denyForeverPermission = new ArrayList<>();
                            for (Permission permission : permissions) {
                                if (!permission.granted) {
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        needShowrationalePermission.add(permission.name);
                                    } else {
                                        denyForeverPermission.add(permission.name);
                                    }
                                }
                            }
                            if (needShowrationalePermission.size() > 0) {
                                requestPermission.onRequestPermissionFailure(needShowrationalePermission);
                            }
                            if (denyForeverPermission.size() > 0) {
                                requestPermission.onRequestPermissionFailureWithAskNeverAgain(denyForeverPermission);
                            }
                            // Success fires only when no permission in this batch was denied.
                            if (needShowrationalePermission.size() == 0 && denyForeverPermission.size() == 0) {
                                requestPermission.onRequestPermissionSuccess();
                            }

                        }
                    });
        }
    }

    /**
     * Returns true only when overlay access is already available. When it is missing, a settings
     * screen is launched and false is returned, so the caller has to check again after the user
     * returns. A null activity returns false.
     */
    public static boolean requestOverlayPermission(Activity activity) {
        if(activity == null) return false;
        // On Flyme the check uses AppOps op 24 through checkFloatWindowPermission instead of
        // canDrawOverlays.
        if (checkIsMeizuRom()) {
            if (!checkFloatWindowPermission(activity)) {
                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
                intent.putExtra("packageName", activity.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If the Flyme security screen cannot be started, the generic app permission
                // settings are opened instead; the toast is shown in both cases.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    PermissionSettingJump.gotoAppSystemPermissionSetting(activity);
                }
                Toast.makeText(activity, "当前无权限，请授权打开悬浮窗用于视频问诊", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
        // Other ROMs get the standard overlay settings screen for this package, started for result
        // with REQUEST_CODE_OVER_LAYOUT.
        if (!canDrawOverlays(activity.getApplicationContext())) {

            Toast.makeText(activity, "当前无权限，请授权打开悬浮窗用于视频问诊", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_CODE_OVER_LAYOUT);
            return false;
        }
        return true;
    }


    /**
     * 根据判断需要的权限是否已经被授权
     * @return List<String>
     */
    public static List<String> filterGrantedPermission(Activity activity, String... permissions) {
        // Returns the input permissions that are not yet granted, in input order; null or empty
        // input gives an empty list.
        List<String> permissionList = new ArrayList<>();
        if (permissions == null || permissions.length == 0) {
            return permissionList;
        }
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String propName) {
        // Runs the getprop shell command and returns the first line of its output. It returns null
        // when the command cannot be run or read, and also when the output is empty, since
        // readLine then gives null.
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // The reader is closed here and again in finally; closing a BufferedReader twice has
            // no further effect.
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * 判断当前 Rom 是否为 魅族
     */
    public static boolean checkIsMeizuRom() {
        String meizuFlysmeVersion = getSystemProperty("ro.build.display.id");
        // A missing or empty build display string means the ROM is not Flyme.
        if (TextUtils.isEmpty(meizuFlysmeVersion)) {
            return false;
        }
        // The lowercase comparison covers any casing of "flyme", for example "Flyme 8.1.0".
        if (meizuFlysmeVersion.contains("flyme") || meizuFlysmeVersion.toLowerCase().contains("flyme")) {
            return true;
        }
        return false;
    }

    /**
     * Tries checks in order. Below API 23 overlays need no runtime grant, so the result is true;
     * otherwise Settings.canDrawOverlays is tried. If that says no, the AppOps answer is final
     * unless the call throws. Last, a zero-size window is added and removed, and success counts as
     * permission.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager != null) {
            try {
                return appOpsManager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
            }
        }
        // 通过尝试添加一个空窗口来判断是否有悬浮窗权限
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return false;
            }
            View view = new View(context);
            // API 26 and later require TYPE_APPLICATION_OVERLAY, and older versions use
            // TYPE_SYSTEM_ALERT. The flags keep the probe window from taking touch or focus while
            // it exists.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
            view.setLayoutParams(params);
            // addView throws when the overlay window is not allowed, and the catch turns that into
            // false.
            windowManager.addView(view, params);
            windowManager.removeView(view);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkFloatWindowPermission(Context context) {
        // Below KITKAT no AppOps check is made and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, 24);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class c = AppOpsManager.class;
                Method m = c.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int result = (int) m.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Throwing here makes even reflective instantiation fail; the class is used only through its
     * static members.
     */
    private CommonPermissionUtils() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    /**
     * Receives the outcome of requestPermission: success when nothing requested stays ungranted,
     * otherwise one or both failure methods with the affected permission names.
     */
    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }


    /**
     * These wrappers ignore their RxPermissions argument, because requestPermission creates its
     * own instance from the activity.
     */
    public static void readPhonestate(Activity activity, RequestPermission requestPermission, RxPermissions rxPermissions) {
        requestPermission(activity, requestPermission, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Camera access is requested together with external storage write access, in a single batch.
     */
    public static void launchCamera(final Activity mActivity, RequestPermission requestPermission, RxPermissions rxPermissions) {
        requestPermission(mActivity, requestPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * Both storage permissions go in one batch, so a denial of either one means
     * onRequestPermissionSuccess is not called.
     */
    public static void externalStorage(final Activity activity, RequestPermission requestPermission, RxPermissions rxPermissions) {
        requestPermission(activity, requestPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void callPhone(final Activity activity, RequestPermission requestPermission, RxPermissions rxPermissions) {

        requestPermission(activity, requestPermission, Manifest.permission.CALL_PHONE);
    }

    public static void sendSms(final Activity activity, RequestPermission requestPermission, RxPermissions rxPermissions) {

        requestPermission(activity, requestPermission, Manifest.permission.SEND_SMS);
    }
}
