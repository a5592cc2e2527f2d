/*
 * Presenter for the main screen. On creation it runs the app-upgrade check and fetches the
 * video-doctor valid time. On each resume it rechecks H5 updates and, for logged-in non-visitor
 * users, logs into video chat with a stored token and syncs user info. A failed or exceptional
 * video login logs the user out and, when that succeeds, opens the login screen. Messages reach
 * the view only while it is still attached.
 */
package com.norvora.prescription.ui.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.welletix.avchatkit.AVChatKitManager;
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.sailerxwalkview.util.SailerUpdateHelper;
import com.zenmetix.nimlibrary.AVCallCenter;
import com.zenmetix.prescription.utils.tracker.TrackerLog;
import com.norvora.prescription.common.util.LoginIntentUtil;
import com.norvora.prescription.info.UserInfoUtil;
import com.norvora.prescription.login.LoginHelper;
import com.norvora.prescription.model.DoctorValidTimeUtils;
import com.norvora.prescription.mvp.base.BasePresenter;
import com.norvora.prescription.network.PTApiManager;

import java.io.Serializable;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    public MainPresenter(MainContract.View view, Lifecycle lifecycle) {
        super(view, lifecycle);
    }

    @Override
    public void updateApp(Activity activity) {
        // The activity argument is unused; the upgrade check is delegated entirely to a new
        // MainHelper.
        new MainHelper().checkAppUpgrade();
    }

    @Override
    public void getVideoDoctorValidTime() {
        PTApiManager.getVideoDoctorValidTime(new GWResponseListener() {
            @Override
            public void successResult(Serializable resultObj, String requestTag, int cmdId, int flag) {
                // The result is stored only when the response tag matches the valid-time endpoint.
                // Error responses are ignored, so a previously saved value stays in place.
                if ("api/drugstore/1.0/get_video_doctor_valid_time" == requestTag) {
                    DoctorValidTimeUtils.Companion.getInstance().saveDoctorValidTime(resultObj);
                }
            }

            @Override
            public void errorResult(Serializable errObj, String requestTag, int cmdId, int flag) {
            }

        });
    }

    /**
     * Returns at once when a video login is already active, so repeated resumes do not start
     * duplicate logins.
     */
    private void nimLogin(String account, String token) {
        if (AVChatKitManager.INSTANCE.loginState()) {
            return;
        }
        AVChatKitManager.INSTANCE.login(account, token, new AVChatLoginCallback() {
            @Override
            public void onSuccess() {
                //保存云信token供视频通话使用
                AVCallCenter.Companion.getSInstance().setYxtoken(token);

                showToast("视频登陆成功");
                TrackerLog.avlog("login", "success");
            }
            @Override
            public void onFailed(int code) {
                showToast("视频登陆失败");
                TrackerLog.avlog("login", "faile:" + code);

                // The login screen opens only when LoginOut reports true.
                if (LoginHelper.getInstance().LoginOut("av login faile")) {
                    LoginIntentUtil.startLoginActivity();
                }
            }

            @Override
            public void onException(Throwable exception) {
                showToast("视频登陆失败");
                TrackerLog.avlog("login", "exception:" + exception.getMessage());
                if (LoginHelper.getInstance().LoginOut("av login exception")) {
                    LoginIntentUtil.startLoginActivity();
                }
            }
        });
    }

    @Override
    public void checkCoreStates(Context context) {
        // Checks the "internet-drugstore" H5 repo on every call, whether the user is a visitor or
        // not.
        SailerUpdateHelper.getInstance().checkUpdate(context, "internet-drugstore", true);
        //非游客
        if (!LoginHelper.getInstance().isVisitor()) {
            CharSequence yxToken = SpUtil.getSP(context.getApplicationContext(), "yxToken", "");
            if (!TextUtils.isEmpty(yxToken)) {
                // The user id is turned into a String by concatenating it with "". The token is
                // read from preferences again here because nimLogin needs a String, not the
                // CharSequence checked above.
                nimLogin("" + BaseCommonUtil.getUid(), SpUtil.getSP(context.getApplicationContext(), "yxToken", "").toString());
            }
            // User info is synced for every non-visitor, even when no video token is stored.
            UserInfoUtil.Companion.syncUserInfo();
        }
    }

    private void showToast(String msg) {
        // The toast is dropped when the view is no longer attached, because the login callbacks
        // can arrive after the activity has gone.
        doIfViewNotNull(view -> view.showToast(msg));
    }
}
