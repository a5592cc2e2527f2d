// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
// One local client: no IM server, so a login with a non-empty account and token succeeds, an empty
// one fails with 302 (wrong account or token), and the online-status observers hear each change.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import java.util.ArrayList;
import java.util.List;

public class NIMClient {
    private static StatusCode status = StatusCode.UNLOGIN;
    private static LoginInfo autoLogin;
    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    private static final AuthServiceObserver AUTH_OBSERVER = (observer, register) -> {
        statusObservers.remove(observer);
        if (register) statusObservers.add(observer);
    };

    private static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            return callback -> main(() -> {
                setStatus(StatusCode.LOGINING);
                if (isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
                    setStatus(StatusCode.PWD_ERROR);
                    callback.onFailed(302);
                } else {
                    setStatus(StatusCode.LOGINED);
                    callback.onSuccess(info);
                }
            });
        }

        @Override
        public void logout() {
            autoLogin = null;
            setStatus(StatusCode.UNLOGIN);
        }
    };

    /** A stored login logs in again once the SDK starts. */
    public static void config(Context context, LoginInfo info, SDKOptions sdkOptions) {
        autoLogin = info;
    }

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        config(context, info, sdkOptions);
        initSDK();
    }

    public static void initSDK() {
        if (autoLogin != null) AUTH.login(autoLogin).setCallback(new RequestCallback<LoginInfo>() {
            public void onSuccess(LoginInfo param) {
            }

            public void onFailed(int code) {
            }

            public void onException(Throwable exception) {
            }
        });
    }

    public static StatusCode getStatus() {
        return status;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) (clazz == AuthService.class ? AUTH : AUTH_OBSERVER);
    }

    private static void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) observer.onEvent(code);
    }

    /** The SDK answers on the main thread, after the call that asked. */
    static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
