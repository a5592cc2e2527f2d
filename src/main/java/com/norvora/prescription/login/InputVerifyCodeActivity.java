/*
 * Lets the user log in with an SMS code sent to the phone number passed in the intent. On opening
 * it requests a code and starts a 60-second countdown on the resend button; the login button sends
 * the phone number and the typed code through LoginAPI. Results come back through the base class
 * callbacks successResult and errorResult. A login result is completed and handed to the router's
 * "main" provider, and the outcome of sending a code is either logged or shown as a toast.
 */
package com.norvora.prescription.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.app_model_library.LoginPOJO;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.model.MaWeakRequestModel;
import com.welletix.jkyscommon.BaseUtil;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.logininfo.R;
import com.welletix.sailerxwalkview.event.SailerSecurityEvent;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 输入验证码界面
 */

public class InputVerifyCodeActivity extends BaseSetMainContentViewActivity implements View.OnClickListener {


    private TextView mBtnLogin;//登录按钮
    private EditText mEdtCode;//验证码输入框

    private KeyValueDBService dbService;//DB服务
    private String phone;//手机号
    private String openid;
    private TextView mTvPhone;//电话号码
    private TextView tv_getCode;//获取验证码按钮
    /**
     * Started in onCreate together with the first code request, and restarted each time the resend
     * button is tapped.
     */
    private TimeCount timeCount;//计时器

    private TextView mTvInviteCode;//邀请码输入框
    private LinearLayout inviteCodeFL;//邀请码容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbService = KeyValueDBService.getInstance();
        setTitle("短信验证码");

        setMainContentView(R.layout.activity_login_verify_code);

        // getStringExtra returns null if the extra is absent; the value is shown on screen and
        // used both to request a code and to log in.
        phone = getIntent().getStringExtra("phone");
        openid = getIntent().getStringExtra("openid");

        mBtnLogin = (TextView) findViewById(R.id.btn_login);
        mEdtCode = (EditText) findViewById(R.id.edt_code);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvInviteCode = (TextView) findViewById(R.id.tv_invite_code);

        mTvPhone.setText(phone);

        tv_getCode = (TextView) findViewById(R.id.tv_get_code);
        tv_getCode.setOnClickListener(this);
        inviteCodeFL = (LinearLayout) findViewById(R.id.flt_invite_code);

        mBtnLogin.setOnClickListener(this);
        // Counts 60000 ms in 1000 ms steps, so onTick shows 59S, 58S and so on, and onFinish
        // re-enables the resend button.
        timeCount = new TimeCount(this, 60000, 1000);
        timeCount.start();
        LoginAPI.getInstance().getVerifyCode(this, phone);
        BaseUtil.UpVerifyCodeBtV(context, mBtnLogin, mEdtCode, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Posts a SailerSecurityEvent with value 1025 before the default back handling closes the
        // screen.
        EventBus.getDefault().post(new SailerSecurityEvent(1025));
        super.onBackPressed();
    }


    /***
     * 倒计时
     */
    static class TimeCount extends CountDownTimer {

        /**
         * Held weakly so a running countdown does not keep a destroyed screen alive; each callback
         * does nothing once the reference is cleared.
         */
        private WeakReference<InputVerifyCodeActivity> activityWR;
        int textColorWhite;

        public TimeCount(InputVerifyCodeActivity mContext, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            activityWR = new WeakReference<InputVerifyCodeActivity>(mContext);
            // Resolved once here while the activity is certain to exist, so onFinish needs no
            // resource lookup for the colour.
            textColorWhite = mContext.getResources().getColor(R.color.white);
        }

        @Override
        public void onFinish() {
            if (null != activityWR && null != activityWR.get()) {
                InputVerifyCodeActivity inputVerifyCodeActivity = activityWR.get();
                // Restores the button that onClick greyed out: white text, the second background
                // shape, and clickable again.
                inputVerifyCodeActivity.tv_getCode.setText("重新获取");
                inputVerifyCodeActivity.tv_getCode.setTextColor(textColorWhite);
                inputVerifyCodeActivity.tv_getCode.setBackground(inputVerifyCodeActivity.getResources().getDrawable(R.drawable.count_time_shape_2_bg));
                inputVerifyCodeActivity.tv_getCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != activityWR && null != activityWR.get()) {
                InputVerifyCodeActivity inputVerifyCodeActivity = activityWR.get();
                // Set again on every tick, so the resend button cannot be tapped while the
                // countdown runs.
                inputVerifyCodeActivity.tv_getCode.setClickable(false);

                // Integer division drops the fraction, e.g. 59400 ms remaining shows as 59S.
                inputVerifyCodeActivity.tv_getCode.setText(millisUntilFinished / 1000 + "S");
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.tv_get_code) {
            // Starts a new full 60-second countdown before the next code is requested.
            timeCount.start();
            // Greyed style for the countdown; TimeCount.onFinish switches it back.
            tv_getCode.setBackground(getResources().getDrawable(R.drawable.count_time_shape_bg));
            tv_getCode.setTextColor(getResources().getColor(R.color.text_999999));
            LoginAPI.getInstance().getVerifyCode(this, phone);

        } else if (i == R.id.btn_login) {
            String verifyCode = mEdtCode.getText().toString().trim();
            String inviteCode = mTvInviteCode.getText().toString().trim();


            // An empty code returns silently, before the loading dialog is shown.
            if (verifyCode.isEmpty()) {
                return;
            }

            // The dialog is closed again in successResult or errorResult, whichever is called.
            showLoadDialog();
            LoginAPI.getInstance().Login(getApplicationContext(), this, phone, verifyCode);


            BaseCommonUtil.hideKeyBoard(this);

        }
    }

    //===========摩西基类回调=================

    @Override
    public void successResult(Serializable oBject, String apiPath, int typeflag, int resCode) {
        super.successResult(oBject, apiPath, typeflag, resCode);

        if (oBject instanceof LoginPOJO) {//获取登录，注册的返回数据
            LoginPOJO loginObj = (LoginPOJO) oBject;
            // Falls back to the plain token when no new token came back, so later readers always
            // find one in newToken.
            if (TextUtils.isEmpty(loginObj.getNewToken())) {
                loginObj.setNewToken(loginObj.getToken());
            }
            if (loginObj.getUserInfo() != null) {
                // The uid is taken from the nested user info when that info is present.
                loginObj.setUid(loginObj.getUserInfo().getUserId());
            }
            // Stored in shared preferences under "yxToken", apart from the routed login data.
            SpUtil.inputSP(this.getApplicationContext(), "yxToken", loginObj.getYxToken());


            // Packs the login data, a weak reference to this screen and the phone number for the
            // receiving provider, which can reach the screen without keeping it alive.
            MaWeakRequestModel mMaModel = new MaWeakRequestModel();
            mMaModel.setDataobj(loginObj);
            mMaModel.setmWrf(new WeakReference<>(InputVerifyCodeActivity.this));
            mMaModel.putKeyData("phone", phone);

            try {
                //发送登陆信息到用户信息管理者
                LocalRouter.getInstance(MaApplication.getMaApplication()).route(getApplicationContext(),
                        RouterRequestUtil.obtain(this.getApplicationContext())
                                .domain(BaseCommonUtil.demain)
                                .provider("main")
                                .action("UserInfoChange")
                                .data("do", "login_init")
                                .reqeustObject(mMaModel));
            } catch (Exception e) {
                // A routing failure is only printed, so the loading dialog below is still hidden.
                e.printStackTrace();
            }

            hideLoadDialog();
        } else if (oBject instanceof Boolean && apiPath.equals("api/drugstore/1.0/send_verify_code")) {
            // true means the code was sent, and an insert with "register-nspm" goes to the log
            // provider; false only shows a toast. No dialog was opened for this request, so none
            // is hidden.
            if ((boolean) oBject) {

                try {
                    LocalRouter.getInstance(MaApplication.getMaApplication()).route(getApplicationContext(),
                            RouterRequestUtil.obtain(this.getApplicationContext())
                                    .domain(BaseCommonUtil.demain)
                                    .provider("LogMaProvider")
                                    .action("LogMaAction")
                                    .data("do", "insert")
                                    .reqeustObject("register-nspm"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(context, "验证码发送失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other result still closes the loading dialog opened by a login attempt.
            hideLoadDialog();
        }
    }

    @Override
    public void errorResult(Serializable object, String apiPath, int typeFlag, int errorNo) {
        super.errorResult(object, apiPath, typeFlag, errorNo);
        // Every error closes the dialog first, so a failed login leaves the screen usable.
        hideLoadDialog();
        // For error number 4112 the screen closes and a SailerSecurityEvent with value 1024 is
        // posted.
        if (4112 == errorNo) {
            finish();
            EventBus.getDefault().post(new SailerSecurityEvent(1024));
        }
    }


}
