package com.welletix.jkyscommon;

import android.text.TextUtils;

import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;

/**
 * Opens the screen a redirect names once the user is in: an H5 page when it has a url, else the
 * app's screen for its type (through the app's common proxy).
 */
public class JumpUtil {

    public static void jump(BaseTopActivity activity, String type, String url) {
        CommonProxyImpl.CommonProxy proxy = CommonProxyImpl.getCommonProxy();
        if (activity == null || proxy == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            proxy.openH5Page(activity, url);
        } else if (!TextUtils.isEmpty(type)) {
            proxy.startIntent(type, activity, null);
        }
    }
}
