package com.welletix.network.subscribers;

import android.text.TextUtils;
import android.util.Log;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.ZernToast;
import com.welletix.model.BaseModel;
import com.welletix.network.exec.GWApiException;
import com.welletix.network.proxy.GwAppProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * RxJava Observer base that adds shared side effects to API calls. onNext shows task-award coins
 * and can cache the result as JSON under cashKey. onError turns GWApiException codes, HTTP errors
 * and other failures into a forced login, a toast or nothing. Every UI step runs on the main
 * thread, inline when already there and otherwise posted through ThreadPoolTools. Subclasses keep
 * these effects only if they call the super methods.
 */
public abstract class GWApiSubscriber<T> implements Observer<T> {

    /**
     * A null or empty cashKey turns caching off in onNext; it can be set only through a
     * constructor.
     */
    private String cashKey;
    /**
     * Used only to choose the connection-failure text in onError; it stays null unless the
     * three-argument constructor is used.
     */
    private String action;


    public static final int RESULT_NULL_CODE = -1;

    public GWApiSubscriber(){
        this(null);
    }

    public GWApiSubscriber(String cashKey){
        this.cashKey = cashKey;
    }

    public GWApiSubscriber(String cashKey, String action){
        this.cashKey = cashKey;
        this.action = action;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        // showCoin is called only for BaseModel results whose task award message is non-empty.
        if (t instanceof BaseModel) {
            // 显示任务奖励的金币
            if (!TextUtils.isEmpty(((BaseModel) t).getTaskAwardMsg())) {
                GwAppProxy.getiGwProxy().showCoin(((BaseModel) t).getTaskAwardMsg());
            }
        }

        if(!TextUtils.isEmpty(cashKey)){
            try {
                // Any exception while serializing or saving is printed and swallowed, so a caching
                // failure never reaches onError.
                String cashvalue = GsonUtil.getCommonGson().toJson(t);
                GwAppProxy.getiGwProxy().saveCache(cashKey, cashvalue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        //响应异常
        if (e instanceof GWApiException) {
            GWApiException wgApiException = (GWApiException) e;
            // Codes -4000, 4110, 4000, 4001, 4101, 4100 and 101 force a login and show the server
            // message. Codes -1, 3103, 2210 and 6300 are silent. Code 3600 forces a login with a
            // fixed prompt. Any other code shows the server message.
            switch (wgApiException.getErrorCode()) {
                case -4000:
                case 4110:
                case 4000:
                case 4001:
                case 4101:
                case 4100:
                case 101:
                    forceLoginToast(wgApiException.getMessage());
                    break;
                case -1:
                case 3103:
                case 2210:
                    break;
                case 3600://未登录
                    // forceLogin and the toast run inline on the main thread, or are posted there
                    // with postMainTask from any other thread.
                    if (BaseCommonUtil.isInMainThread()) {
                        GwAppProxy.getiGwProxy().forceLogin();
                        // Only client type 1 gets the fixed "请重新登录" toast; every other type gets
                        // only forceLogin.
                        if (GwAppProxy.getiGwProxy().getClientType() == 1) {
                            ZernToast.showToast(GwAppProxy.context, "请重新登录");
                        }
                    } else {
                        ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                            @Override
                            public void run() {
                                GwAppProxy.getiGwProxy().forceLogin();
                                if (GwAppProxy.getiGwProxy().getClientType() == 1) {
                                    ZernToast.showToast(GwAppProxy.context, "请重新登录");
                                }
                            }
                        });
                    }
                    break;
                case 6300:
                    break;
                default:
                    commonToast(wgApiException.getMessage());
                    break;
            }
        }
        else if (e instanceof HttpException) {   //http访问异常
            HttpException httpException = (HttpException) e;
            // HTTP 401 forces a login with a fixed prompt; any other HTTP status shows the
            // exception's message.
            if (httpException.code() == 401) {//token过期
                forceLoginToast("请重新登录");
            } else {
                commonToast(httpException.getMessage());
            }
        } else
            // 其他Exception，如本地网络异常
        {
            // Everything that is neither an API nor an HTTP error, such as a local connection
            // failure, is logged with its full stack trace before a toast is chosen.
            JkysLog.e("rx_error", Log.getStackTraceString(e));
            if (BaseCommonUtil.isInMainThread()) {
                // Login-related actions get a longer hint asking the user to check connectivity
                // and allow the app network access; all other actions get the short generic text.
                if(isLoginAction(action)){
                    ZernToast.showToast(GwAppProxy.context, "无法连接服务器，请确认网络通畅并且允许\"智云健康\"APP访问网络");
                }else{
                    ZernToast.showToast(GwAppProxy.context, "网络异常");
                }
            } else {
                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if(isLoginAction(action)){
                            ZernToast.showToast(GwAppProxy.context, "无法连接服务器，请确认网络通畅并且允许\"智云健康\"APP访问网络");
                        }else{
                            ZernToast.showToast(GwAppProxy.context, "网络异常");
                        }
                    }
                });
            }
        }
    }

    /**
     * forceLogin always runs, while the toast is skipped when msg is null or empty.
     */
    private void forceLoginToast(final String msg) {
        if (BaseCommonUtil.isInMainThread()) {
            GwAppProxy.getiGwProxy().forceLogin();
            if (!TextUtils.isEmpty(msg)) {
                ZernToast.showToast(GwAppProxy.context, "" + msg);
            }
        } else {
            ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    GwAppProxy.getiGwProxy().forceLogin();
                    if (!TextUtils.isEmpty(msg)) {
                        ZernToast.showToast(GwAppProxy.context, "" + msg);
                    }
                }
            });
        }
    }

    private void commonToast(final String msg) {
        // A null or empty msg does nothing at all, and nothing is posted to the main thread.
        if (!TextUtils.isEmpty(msg)) {
            if (BaseCommonUtil.isInMainThread()) {
                ZernToast.showToast(GwAppProxy.context, "" + msg);
            } else {
                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        ZernToast.showToast(GwAppProxy.context, "" + msg);
                    }
                });
            }
        }
    }

    // 是否为登录相关的action
    private boolean isLoginAction(String s){
            // Matching is exact and case-sensitive with the constant on the left, so a null action
            // returns false; both "verify-code" and "VERIFY_CODE" are listed.
            return "verify-code".equals(s)||
                    "forget-password".equals(s) ||
                    "modify-mobile".equals(s) ||
                    "VERIFY_CODE".equals(s) ||
                    "login".equals(s) ||
                    "password-login".equals(s) ||
                    "tianmi-login".equals(s) ||
                    "tianmi-bind".equals(s) ||
                    "forget-password".equals(s) ||
                    "voice-verify-code".equals(s) ||
                    "wechat-bind".equals(s);
    }
}
