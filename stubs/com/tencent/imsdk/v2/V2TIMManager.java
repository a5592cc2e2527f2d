// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
// One local client: no IM server, so initSDK connects at once, and a login with a non-empty user id
// and UserSig succeeds (an empty one fails with 6017, invalid parameters). Callbacks and listeners
// run on the main thread, after the call that asked, as the SDK's do.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMSignalingManager SIGNALING = new V2TIMSignalingManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();

    private final List<V2TIMSDKListener> listeners = new ArrayList<>();
    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID <= 0) return false;
        main(() -> {
            for (V2TIMSDKListener listener : new ArrayList<>(listeners)) listener.onConnecting();
            for (V2TIMSDKListener listener : new ArrayList<>(listeners)) listener.onConnectSuccess();
        });
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        listeners.remove(listener);
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGINING;
        main(() -> {
            if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
                loginStatus = V2TIM_STATUS_LOGOUT;
                callback.onError(6017, "invalid parameters");
            } else {
                loginUser = userID;
                loginStatus = V2TIM_STATUS_LOGINED;
                callback.onSuccess();
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        main(callback::onSuccess);
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    String getLoginUser() {
        return loginUser;
    }
}
