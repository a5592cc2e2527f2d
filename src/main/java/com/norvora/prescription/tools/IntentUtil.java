/*
 * Turns a page id into the screen to open. setIntent maps the id to an Intent, or to null when
 * there is nothing to open. page-public-web and any http, https or hybird address go to the web
 * container activity with the address as an extra, and page-home goes to the main activity. The
 * InforMsgData overload opens an IM chat directly instead of returning an Intent, and startIntent
 * starts whatever the id or a class name yields. Chats open through a Flutter page call followed
 * by a Flutter activity on a cached engine.
 */
package com.norvora.prescription.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.zenmetix.prescription.im.IMFlutterHelper;
import com.norvora.prescription.model.InforMsgData;
import com.norvora.prescription.sailer.bll.activity.PrescriptionActivity;
import com.norvora.prescription.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.plugin.common.MethodChannel;

/**
 * 页面标识（推送、消息中心、H5）到页面的跳转
 */
public class IntentUtil {

    /**
     * 页面标识对应的 Intent；本应用没有的页面返回 null
     */
    public static Intent setIntent(String target, Context context) {
        // The cast picks the String overload; a bare null would be ambiguous between the String
        // and Info overloads.
        return setIntent(target, context, (String) null);
    }

    /**
     * data：page-public-web 时为要打开的网页地址
     */
    public static Intent setIntent(String target, Context context, String data) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        // The named ids are checked before the address test; page-public-web without data gives
        // null rather than an empty page.
        if ("page-public-web".equals(target)) {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            return webIntent(context, data);
        }
        if ("page-home".equals(target)) {
            return new Intent(context, MainActivity.class);
        }
        if (isUrl(target)) {
            return webIntent(context, target);
        }
        return null;
    }

    /**
     * 消息中心 page-im-report：打开该消息所在的 IM 会话
     */
    public static Intent setIntent(String target, Context context, InforMsgData.Info info) {
        if (info == null) {
            return setIntent(target, context);
        }
        // Returns null even after opening the chat, and when the context is not an Activity
        // nothing opens at all.
        if (context instanceof Activity) {
            startChatActivity((Activity) context, info.getDoctorId(), info.getGroupId());
        }
        return null;
    }

    /**
     * 打开页面：className 不为空时按类名打开，否则按页面标识或网址
     */
    public static void startIntent(String target, Activity activity, String className) {
        Intent intent = null;
        if (!TextUtils.isEmpty(className)) {
            intent = new Intent();
            // The class name is resolved in the activity's own package, and target is ignored in
            // that case.
            intent.setClassName(activity, className);
        } else {
            intent = setIntent(target, activity);
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 打开与医生的 IM 会话（Flutter 聊天页）；没有会话 id 时不打开
     */
    public static void startChatActivity(final Activity activity, long doctorId, Long groupId) {
        // A null or 0 group id means there is no chat, so nothing opens.
        if (groupId == null || groupId == 0) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("groupId", groupId);
        arguments.put("doctorId", doctorId);
        IMFlutterHelper.INSTANCE.openPage("chat_page", arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // The activity starts only after the Flutter side reports success for chat_page;
                // on an error or notImplemented nothing opens.
                activity.startActivity(FlutterActivity.withCachedEngine("im_engine_id")
                        .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                        .build(activity));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    private static boolean isUrl(String target) {
        // Only the prefix is checked; the rest of the address is not validated.
        return target.startsWith("http://") || target.startsWith("https://") || target.startsWith("hybird://");
    }

    private static Intent webIntent(Context context, String url) {
        Intent intent = new Intent(context, PrescriptionActivity.class);
        // The web container reads the address from the SailerActionHandler.PageToUrl extra.
        intent.putExtra(SailerActionHandler.PageToUrl, url);
        return intent;
    }
}
