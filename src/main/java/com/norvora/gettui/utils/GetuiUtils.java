/*
 * Starts the push SDK: it registers the service subclass that is to receive messages, then
 * initialises the SDK.
 */
package com.norvora.gettui.utils;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

/**
 * 个推初始化
 */
public class GetuiUtils {

    /**
     * 注册接收消息的服务并启动个推
     */
    public static void getuiInit(Context context, Class<? extends GTIntentService> intentService) {
        PushManager.getInstance().registerPushIntentService(context, intentService);
        PushManager.getInstance().initialize(context);
    }
}
