/*
 * Router action that reacts to account changes named by the request's "do" value. After a login,
 * it clears stored state, opens the user's database, binds the user and push id, and returns to
 * the main screen. After a mobile change, it rebinds the data and saves the new number. Every
 * branch, including the logged error cases, returns the same code 0 success result, and the work
 * runs synchronously.
 */
package com.norvora.prescription.logic_modularization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welletix.action.OpenActionUtil;
import com.welletix.app_model_library.ChangeMobilePOJO;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.app_model_library.util.AppWorkUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.model.MaWeakRequestModel;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkyslog.LogController;
import com.norvora.prescription.ui.main.MainActivity;
import com.norvora.prescription.db.SQLiteHelper;
import com.norvora.prescription.getui.GetuiPushUtil;
import com.norvora.prescription.login.LoginUtil;
import com.ixrelor.myinfo.MyInfoUtil;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.Map;

public class UserInfoChangeAction implements MaAction {

    @Override
    public String getName() {
        return "UserInfoChange";
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest routerRequest) {
        Map<String, Object> dataMap = routerRequest.getData();
        String doDetail = (String) dataMap.get("do");

        switch (doDetail) {
            case "login_init":
                // For login, the request object must be a MaWeakRequestModel carrying a LoginPOJO
                // as data and the calling Activity as its reference; a missing Activity ends the
                // branch before any state changes.
                MaWeakRequestModel loginRequest = (MaWeakRequestModel) routerRequest.getRequestObject();
                LoginPOJO loginObject = (LoginPOJO) loginRequest.getDataobj();
                Activity activity = (Activity) loginRequest.getRefobj();
                if (activity == null) {
                    JkysLog.e("router error", "UserInfoChange activity错误");
                    break;
                }
                OpenActionUtil.delete();
                SQLiteHelper.getNewInstance(context.getApplicationContext(), loginObject.getUid() + "");
                AppWorkUtil.bindUserInfo(loginObject);
                SpUtil.inputSP(context, "mass_start", -1);  //群发消息
                String mobileLogin = (String) loginRequest.getKeyData("phone");
                MyInfoUtil.getInstance().saveMobile(mobileLogin);
                // setLoginInfo runs after bindUserInfo and saveMobile; AppIntentService's IM path
                // calls the same method when it finds no uid.
                LoginUtil.setLoginInfo();
                LogController.insertLog("login");
                GetuiPushUtil.sendSysconfPush(context.getApplicationContext()); //重新绑定一次个推
                // MainActivity is started before finishAll is called with MainActivity's simple
                // name, so the other screens are closed only after the main screen has been
                // requested.
                activity.startActivity(new Intent(activity, MainActivity.class)); //返回主页面
                BaseTopActivity.finishAll(MainActivity.class.getSimpleName());
                IMGlobal.canPrescribe = 0;
                break;
            case "changemobile_init":
                // A mobile change uses the same request shape but needs no Activity; its Toast
                // uses the router's Context.
                MaWeakRequestModel changeMobileRequest = (MaWeakRequestModel) routerRequest.getRequestObject();
                ChangeMobilePOJO changeMobilePOJO = (ChangeMobilePOJO) changeMobileRequest.getDataobj();
                SQLiteHelper.getNewInstance(context.getApplicationContext(), changeMobilePOJO.getUid() + "");
                AppWorkUtil.bindChangeMobile(changeMobilePOJO);
                String mobileInfo = (String) changeMobileRequest.getKeyData("phone");
                MyInfoUtil.getInstance().saveMobile(mobileInfo);
                Toast.makeText(context,"修改手机号成功",Toast.LENGTH_SHORT).show();
                break;
            default:
                JkysLog.e("router error", "UserInfoChange 参数错误");
                break;
        }
        return new MaActionResult.Builder<>().code(0)
                .msg("success").build();
    }

    @Override
    public boolean isAsync(Context context, RouterRequest routerRequest) {
        return false;
    }
}
