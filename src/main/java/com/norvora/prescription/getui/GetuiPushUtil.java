/*
 * Registers the device's push client id with the server. The id is cached in a static field and
 * filled lazily: first from the push SDK, then from OpenActionUtil under "sysconf-push". The
 * upload is skipped when no id can be found or the user is the guest uid -1000. Only a successful
 * upload is logged.
 */
package com.norvora.prescription.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.norvora.prescription.login.LoginAPI;

import java.io.Serializable;

/**
 * 个推，相关工具方法
 */
public class GetuiPushUtil {

    /**
     * Once non-empty, this value is reused by later calls and the lookups are skipped.
     */
    public static String clientId;

    public static void sendSysconfPush(final Context context){
        if(TextUtils.isEmpty(clientId)) {
            clientId = PushManager.getInstance().getClientid(context);
        }
        if(TextUtils.isEmpty(clientId)) {
            clientId = OpenActionUtil.find("sysconf-push");
        }
        if(TextUtils.isEmpty(clientId))
            return;
        // -1000 is the guest uid, the same value LoginHelper.isVisitor checks.
        if(BaseCommonUtil.getUid() == -1000L) {
            return;
        }
        LoginAPI.getInstance().sendSysconfPush(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String action, int tag, int id) {
                JkysLog.d("devuser","同步个推ID成功");
            }

            @Override
            public void errorResult(Serializable resultCode, String errorMsg, int errorCode, int id) {

            }
        },clientId);
    }
}
