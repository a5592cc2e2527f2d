/*
 * Main entry screen: it hosts a prescription web fragment for the "internet-drugstore" repo and
 * hands startup and per-resume work to a MainPresenter. It also reacts to video-call state changes
 * by showing toasts. onCreate builds the presenter and triggers the app-upgrade check and the
 * video-doctor valid-time fetch, then registers as a call-state listener. Each onResume asks the
 * presenter to recheck H5 updates, video login and user info. The presenter reports back through
 * showToast.
 */
package com.norvora.prescription.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.welletix.avchatkit.AVChatKitManager;
import com.welletix.avchatkit.constant.CallStateEnum;
import com.welletix.avchatkit.utils.CallStateListener;
import com.welletix.jkysbase.ZernToast;
import com.welletix.sailerxwalkview.activity.SailerWebActivity;
import com.welletix.welvedex.utils.GsonUtil;
import com.zenmetix.prescription.entity.CallingInfoExtra;
import com.norvora.common.util.StatusBarUtil;
import com.norvora.prescription.sailer.bll.fragment.PrescriptionFragment;

/**
 * 入口Activity
 */

public class MainActivity extends SailerWebActivity implements MainContract.View, CallStateListener {
    /**
     * Created in onCreate and bound to this activity's lifecycle, so it must not be used before
     * onCreate runs.
     */
    private MainContract.Presenter presenter;

    /**
     * On API 21 and 22, the override is skipped when the activity's uiMode already equals the
     * application's uiMode; every other case falls through to the default behaviour.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        //API 21-22上uiMode与Application一致时不应用覆盖配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                && getResources().getConfiguration().uiMode == getApplicationContext().getResources().getConfiguration().uiMode) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.darkMode(this);
        // Passing getLifecycle() lets the presenter scope its work to this activity's lifecycle.
        presenter = new MainPresenter(this, getLifecycle());
        presenter.updateApp(this);
        //获取视频医生的有效时间
        presenter.getVideoDoctorValidTime();
        // Registration happens last, after the presenter exists, so any toast raised by a call
        // callback has a live activity to show on.
        AVChatKitManager.INSTANCE.addCallStateListener(() -> this);
    }

    @Override
    public void initFragment() {
        // Assigns the fragment field inherited from the web activity base class. The repo key must
        // match the one the presenter uses for H5 update checks.
        fragment = new PrescriptionFragment();
        //处方开单
        Bundle arg = new Bundle();
        arg.putString("REPO_KEY", "internet-drugstore");
        fragment.setArguments(arg);
    }

    @Override
    protected void onResume() {
        // This runs on every resume, not only the first, so core states are rechecked each time
        // the user returns to this screen.
        super.onResume();
        //检查更新H5、是否需要登录NIM、UserInfo更新
        presenter.checkCoreStates(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AVChatKitManager.INSTANCE.removeCallStateListener(() -> this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String msg) {
        ZernToast.showToast(this, msg);
    }

    /**
     * 视频状态回调
     */
    @Override
    public void onCallState(String jsondata, CallStateEnum state) {
        // The payload is JSON; a null or empty parse result, or one without data, is ignored by
        // the check below.
        CallingInfoExtra extra = GsonUtil.gson().fromJson(jsondata, CallingInfoExtra.class);
        if (extra == null || extra.getData() == null) {
            return;
        }

        // Calls whose videoFrom is "DOCTOR" produce no toast. Only calls from other origins reach
        // the state checks below.
        if (TextUtils.equals(extra.getData().getVideoFrom(), "DOCTOR")) {
            return;
        }

        //视频已取消
        if (state == CallStateEnum.VIDEO_CALLING_HANGUPOTHER_END) {
            ZernToast.showToast(this, "视频已取消");
        }
        //对方正忙
        if (state == CallStateEnum.VIDEO_CONNECTING_TIMEOUT_END) {
            ZernToast.showToast(this, "对方正忙，请稍后再试");
        }
        //拒绝接听
        if (state == CallStateEnum.VIDEO_CONNECTING_HANGUPOTHER_END) {
            ZernToast.showToast(this, "对方拒绝接听，请稍后再试");
        }
        //网络异常
        if (state == CallStateEnum.VIDEO_NET_NONE) {
            ZernToast.showToast(this, "网络异常，请稍后再试");
        }
    }
}
