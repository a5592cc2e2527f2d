/*
 * Manages login state transitions for the app. It handles logout, which clears stored key-value
 * data, closes every non-login screen and signs out of IM and audio/video chat. It handles sending
 * a user to the login screen, with guest-mode reset. It decides guest status from uid or token and
 * lists the page ids that require a logged-in user. Login status changes are broadcast on EventBus
 * as SailerLoginStatus messages.
 */
package com.norvora.prescription.login;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.welletix.avchatkit.AVChatKitManager;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyscommon.LoginBaseUtil;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.model.SailerLoginStatus;
import com.zenmetix.prescription.im.IMFlutterHelper;
import com.zenmetix.prescription.utils.tracker.TrackerLog;
import com.zenmetix.prescription.App;
import com.norvora.prescription.common.util.LoginIntentUtil;
import com.norvora.prescription.tools.IMAppMsgCountUtil;
import com.ixrelor.myinfo.MyInfoUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：登录帮助类
 */
public class LoginHelper {

    private LoginHelper() {
    }

    /**
     * Singleton created lazily and thread-safely by the holder-class idiom: LazyHolder loads on
     * the first call.
     */
    public final static LoginHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns true when every step succeeds. If any step throws, a failure status is posted,
     * yxToken is still cleared and IM and AV chat are still logged out, and false is returned.
     */
    public boolean LoginOut(String remark) {

        try {
            TrackerLog.userlog("logout", remark);

            // Stored key-value data is deleted before screens are closed and the logout status is
            // posted.
            KeyValueDBService.getInstance().delete();

            finishAllExceptLoginActivity();

            // 发送登录状态推送
            EventBus.getDefault().post(new SailerLoginStatus("用户登出", 10001));
            SpUtil.inputSP(App.INSTANCE,  "yxToken", "");
            AVChatKitManager.INSTANCE.logout();
            IMFlutterHelper.INSTANCE.loginOut();
            return true;
        } catch (Exception e1) {
            // 发送登录状态推送
            EventBus.getDefault().post(new SailerLoginStatus("用户登出失败信息", 10001));
            SpUtil.inputSP(App.INSTANCE,  "yxToken", "");
            IMFlutterHelper.INSTANCE.loginOut();
            AVChatKitManager.INSTANCE.logout();
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Resets a logged-in user to guest, even when activity is null, and posts status 10003; the
     * login screen opens only with a non-null activity, which also decides the return value.
     */
    public boolean showLoginActivity(Activity activity) {

        setUidToGuest(activity != null ? activity.getApplicationContext() : null);
        // 发送登录状态推送
        EventBus.getDefault().post(new SailerLoginStatus("呼起登录框!", 10003));
        if (activity != null) {
            LoginIntentUtil.startLoginActivity();
            return true;
        } else {
            return false;
        }
    }

    /**
     * H5 要求登录
     */
    public void H5CallLogin(Activity activity) {
        // Unlike showLoginActivity, this posts no status event and always opens the login screen.
        setUidToGuest(activity);
        LoginIntentUtil.startLoginActivity();
    }


    /**
     * Walks the activity list from its last entry to its first and finishes each activity that is
     * not already finishing and whose class name does not contain "LoginActivity". Passing 0, 0 to
     * overridePendingTransition removes the exit animation.
     */
    public static void finishAllExceptLoginActivity() {
        for (int i = BaseTopActivity.sActivities.size() - 1; i >= 0; i--) {
            Object obj = BaseTopActivity.sActivities.get(i);
            if (obj instanceof Activity) {
                if (((Activity) obj).isFinishing() == false && !((Activity) obj).getClass().getName().contains("LoginActivity")) {
                    ((Activity) obj).finish();
                    ((Activity) obj).overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * 判断是否是游客 -- 根据uid来判断
     *
     * @return
     */
    public boolean isVisitor() {
        // -1000 is the guest uid; GetuiPushUtil uses the same value to skip uploads.
        return (BaseCommonUtil.getUid() == -1000);
    }

    /**
     * A token counts as a guest token when it is null or exactly "anonymous".
     */
    public boolean isVisitorByToken() {
        String token = BaseCommonUtil.getToken();
        return (token == null || token.equals("anonymous"));
    }

    /**
     * Exact matches cover fixed pages; the startsWith branches cover pages with suffixes, e.g.
     * "page-doctor-detail-5" needs login. defineId must be non-null once the checks reach those
     * startsWith calls; extData does not affect the result.
     */
    public boolean isNeedLogin(String defineId, String extData) {
        if ("page-message-center".equals(defineId)) {
            return true;
        }
        if ("page-sign".equals(defineId)) {
            return true;
        } else if ("page-my-info".equals(defineId)) {
            return true;
        } else if ("page-favor-dietary".equals(defineId)) {
            return true;
        } else if ("page-mycoin".equals(defineId)) {
            return true;
        } else if ("page-mytask".equals(defineId)) {
            return true;
        } else if ("page-mywarn".equals(defineId)) {
            return true;
        } else if ("page-invitation-code".equals(defineId)) {
            return true;
        } else if ("page-convert".equals(defineId)) {
            return true;
        } else if ("page-change-record".equals(defineId)) {
            return true;
        } else if ("page-customer-service".equals(defineId)) {
            return true;
        } else if ("page-my-diabete-info".equals(defineId)) {
            return true;
        } else if ("page-encyclo".equals(defineId)) {
            return true;
        } else if ("page-medical-glucose".equals(defineId)) {
            return true;
        } else if ("page-medical-meal".equals(defineId)) {
            return true;
        } else if ("page-medical-sports".equals(defineId)) {
            return true;
        } else if ("page-record".equals(defineId)) {
            return true;
        } else if ("page-import".equals(defineId)) {
            return true;
        } else if ("page-doctor".equals(defineId)) {
            return true;
        } else if (defineId.startsWith("page-doctor-detail")) {
            return true;
        } else if ("page-q".equals(defineId)) {
            return true;
        } else if ("page-forum-expert-list".equals(defineId)) {
            return true;
        } else if (defineId.startsWith("page-forum-myspace")) {
            return true;
        } else if (defineId.startsWith("page-forum-topic-detail")) {
            return true;
        } else if (defineId.startsWith("page-forum-circle")) {
            return true;
        }
        return false;
    }


    /**
     * Acts only when a real uid (> 0) is set; a guest or unset uid leaves state untouched. The
     * context argument is not read.
     */
    public void setUidToGuest(Context context) {
        if (BaseCommonUtil.getUid() > 0L) {
            if (BaseCommonUtil.getUid() > 0L) {
                MyInfoUtil.destroyInstance();
                LoginBaseUtil.setLogoutInfo();
                IMAppMsgCountUtil.resetAppMsgCount();
                SpUtil.inputSP(App.INSTANCE, "yxToken", "");
                IMFlutterHelper.INSTANCE.loginOut();
                AVChatKitManager.INSTANCE.logout();
            }
        }
    }

    /**
     * Resolves an Activity from a Fragment (its host, which may be null), from an Activity itself,
     * or otherwise from the first entry of the activity list; the result is null if that list is
     * empty.
     */
    public Activity ChangeToActivity(Object object) {
        Activity activity = null;
        if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            activity = (Activity) object;
        } else {
            List<Activity> activityList = BaseTopActivity.getsActivities();
            if (activityList.size() > 0) {
                activity = activityList.get(0);
            }
        }
        return activity;
    }

    private static class LazyHolder {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }
}
