/*
 * Builds and sends the drugstore login-related gateway requests. Each method fills a
 * GWRequestModel with the caller's listener, POST, an API path, the expected response class and a
 * body map. It then hands the model to NetworkActionUtil.gwRequest using BaseCommonUtil.context.
 * Results arrive through the GWResponseListener. All methods except getVoiceCode return the
 * Disposable from gwRequest.
 */
package com.norvora.prescription.login;

import android.content.Context;

import com.welletix.action.NetworkActionUtil;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LoginAPI {

    private static LoginAPI instance;

    /**
     * Creates a new LoginAPI on every call and overwrites the static field with it, so callers
     * never share an instance.
     */
    public static LoginAPI getInstance() {
        instance = new LoginAPI();
        return instance;
    }

    /**
     * Sends the push client id as "clientId"; no action tag is set, and a Boolean response is
     * expected.
     */
    public Disposable sendSysconfPush(GWResponseListener gwResponseListener,String clientId) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("clientId", clientId);
        GWRequestModel gwRequestModel = new GWRequestModel<>();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/drugstore/1.0/init_push_device");
        gwRequestModel.settClass(Boolean.class);
        gwRequestModel.setBodyMap(dataMap);

        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Requests an SMS code for the given mobile number, tagged VERIFY_CODE_ACTION, and expects a
     * Boolean response.
     */
    public Disposable getVerifyCode(GWResponseListener gwRL, String target) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("mobile", target);
        GWRequestModel gwRequestModel = new GWRequestModel<>();
        gwRequestModel.setResponseListener(gwRL);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction(Action.VERIFY_CODE_ACTION);
        gwRequestModel.setApiPath("api/drugstore/1.0/send_verify_code");
        gwRequestModel.settClass(Boolean.class);
        gwRequestModel.setBodyMap(dataMap);

        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Logs in with mobile number and verification code; the response is parsed as LoginPOJO. The
     * context is used only to read the app version for the header, while the request itself goes
     * through BaseCommonUtil.context.
     */
    public Disposable Login(Context context, GWResponseListener gwRL, String mobile, String verifyCode) {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("client-info", "ANDROID");
        headerMap.put("app-version", DeviceUtil.getAppVer(context));


        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("mobile", mobile);
        dataMap.put("verifyCode", verifyCode);
        GWRequestModel gwRequestModel = new GWRequestModel<LoginPOJO>();
        gwRequestModel.setResponseListener(gwRL);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction(Action.LOGIN_ACTION);
        gwRequestModel.setApiPath("api/drugstore/1.0/login");
        gwRequestModel.settClass(LoginPOJO.class);
        gwRequestModel.setBodyMap(dataMap);
        gwRequestModel.setHeaderMap(headerMap);

        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Same headers, action tag and LoginPOJO response as Login, but it posts a user name and
     * password to a different path.
     */
    public Disposable LoginByPwd(Context context, GWResponseListener gwRL, String userName, String password) {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("client-info", "ANDROID");
        headerMap.put("app-version", DeviceUtil.getAppVer(context));


        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("userName", userName);
        dataMap.put("password", password);
        GWRequestModel gwRequestModel = new GWRequestModel<LoginPOJO>();
        gwRequestModel.setResponseListener(gwRL);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction(Action.LOGIN_ACTION);
        gwRequestModel.setApiPath("api/drugstore/1.0/user_name_login");
        gwRequestModel.settClass(LoginPOJO.class);
        gwRequestModel.setBodyMap(dataMap);
        gwRequestModel.setHeaderMap(headerMap);

        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Static, and it discards the Disposable, so this voice-code request cannot be cancelled by
     * the caller.
     */
    public static void getVoiceCode(String mobile, GWResponseListener gwRL) {
        Map<String, Object> dataMap = new HashMap<>();

        dataMap.put("mobile", mobile);
        GWRequestModel gwRequestModel = new GWRequestModel<Boolean>();
        gwRequestModel.setResponseListener(gwRL);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction(Action.VOICE_VERIFY_CODE_ACTION);
        gwRequestModel.setApiPath("api/drugstore/1.0/sendVoiceVerifyCode");
        gwRequestModel.settClass(Boolean.class);
        gwRequestModel.setBodyMap(dataMap);

        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

}
