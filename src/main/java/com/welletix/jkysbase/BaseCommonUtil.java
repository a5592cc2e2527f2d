/*
 * Gathers app-wide static state and helpers. Token, old token and uid are not stored here; they
 * are forwarded to ARouterUtil.INSTANCE, while nickname, avatar, app type, context and config map
 * live in static fields of this class. The remaining helpers hide the soft keyboard, format a
 * timestamp relative to today, test whether this app's process is in the foreground, and test for
 * the main thread. The static fields are plain, non-final and unsynchronized, so any caller may
 * reassign them.
 */
package com.welletix.jkysbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welletix.arouter.ARouterUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BaseCommonUtil {
    public static int APP_TYPE_PATIENT = 1;
    public static int APP_TYPE_DORCTOR = 2;
    public static int APP_TYPE_OTHER = 3;
    public static int APP_TYPE_HOSPITAL = 4;
    public static int APP_TYPE_PRESCRIPTION = 5;
    /**
     * Starts as APP_TYPE_OTHER until a caller assigns one of the other type constants.
     */
    public static int APP_TYPE = APP_TYPE_OTHER;
    public static String buildType;

    private static final String UID_TOKEN_ACTION = "uidTokenAction";
    private static final String USERINFO_PROVIDER = "userinfo";
    public static Context context;

    private static String nickName;
    private static String avatar;
    public static boolean isRegister;
    public static boolean isAppOnForeground;
    public static HashMap<String, Object> configMap;
    public static String CHRTYPE = "clt";
    public static String demain = "cn.dreamplus.wentang";
    private static String fileAuthority = "com.welletix.fileprovider";

    public static String getFileAuthority() {
        return fileAuthority;
    }

    public static void setFileAuthority(String _fileAuthority) {
        fileAuthority = _fileAuthority;
    }

    public static String getOldToken() {
        return ARouterUtil.INSTANCE.getOldToken();
    }

    public static void setOldToken(String oldToken) {
        ARouterUtil.INSTANCE.setOldToken(oldToken);
    }

    public static String getToken() {
        return ARouterUtil.INSTANCE.getToken();
    }

    public static void setToken(String token) {
        ARouterUtil.INSTANCE.setToken(token);
    }

    public static long getUid() {
        return ARouterUtil.INSTANCE.getUid();
    }

    /**
     * The uid is passed on as its decimal string, e.g. 42 becomes "42"; getUid reads it back as a
     * long.
     */
    public static void setUid(long uid) {
        JkysLog.e("IMTAG", "BaseCommonutil setUid=" + uid);
        ARouterUtil.INSTANCE.setUid(uid + "");
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setNickName(String nickName) {
        BaseCommonUtil.nickName = nickName;
    }

    public static String getAvatar() {
        return avatar;
    }

    public static void setAvatar(String avatar) {
        BaseCommonUtil.avatar = avatar;
    }

    //隐藏虚拟键盘
    public static void hideKeyBoard(Activity activity) {
        // peekDecorView returns null when the window has no decor view yet. In that case there is
        // no window token to hide input from, and nothing is done.
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //是否是12小时制或者24小时制
    public static boolean isTime12(Context context) {
        return !DateFormat.is24HourFormat(context);
    }

    //格式化时间
    public static String formatTime(Context context, long createdDate) {
        // diffMonth actually holds the day of year of createdDate, not a month. diffDay holds
        // today's day of year, both in the default time zone.
        int diffYear;
        int diffMonth;
        int diffDay;

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(createdDate);

        diffYear = now.get(Calendar.YEAR);
        diffMonth = now.get(Calendar.DAY_OF_YEAR);//第几天

        now.setTimeInMillis(System.currentTimeMillis());
        diffDay = now.get(Calendar.DAY_OF_YEAR);

        // A timestamp on the same calendar day shows only the time. In 12-hour mode, English AM/PM
        // markers are replaced, e.g. 3:05 PM becomes "下午 03:05".
        if (diffMonth == diffDay && diffYear == now.get(Calendar.YEAR)) {//同一天
            SimpleDateFormat simpleDateFormat = isTime12(context) ? new SimpleDateFormat("a hh:mm") : new SimpleDateFormat("HH:mm");
            return simpleDateFormat.format(new Date(createdDate)).replaceAll("AM", "上午").replaceAll("PM", "下午");
        } else if (diffMonth == diffDay - 1 && diffYear == now.get(Calendar.YEAR)) {
            SimpleDateFormat simpleDateFormat = isTime12(context) ? new SimpleDateFormat("a hh:mm") : new SimpleDateFormat("HH:mm");
            return "昨天 " + simpleDateFormat.format(new Date(createdDate)).replaceAll("AM", "上午").replaceAll("PM", "下午");
        } else {
            // Any other day, including future dates, shows month and day. This branch does not
            // translate AM/PM markers.
            SimpleDateFormat simpleDateFormat = isTime12(context) ? new SimpleDateFormat("MM月dd日 a hh:mm") : new SimpleDateFormat("MM月dd日 HH:mm");
            return simpleDateFormat.format(new Date(createdDate));
        }

    }

    /**
     * Returns true only when a process named exactly like the package has foreground importance
     * and the top task also belongs to this package. A null process list yields false.
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                JkysLog.i("infos", "isAppOnForeground");
                return !isApplicationBroughtToBackground(context);
            }
        }
        return false;
    }

    // 判断栈顶Activity是否属于其他应用
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. An empty list is treated as not backgrounded.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    //判断当前线程是否是主线程
    public static boolean isInMainThread() {
        // A thread without a looper gets null from myLooper, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
