/*
 * Connects the widget-activity library to the web container. Image uploads go to
 * SailerUploadFileManager, and a finished widget result is sent back to the pending JavaScript
 * call before the widget activity closes.
 */
package com.norvora.prescription.proxy;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.proxy.WidgetActivityProxyImpl;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.welletix.sailerxwalkview.util.SailerProxyHelper;
import com.norvora.prescription.sailer.bll.tools.SailerUploadFileManager;

import java.util.List;

public class AppWidgetActivityProxy implements WidgetActivityProxyImpl.WidgetActivityProxy {


    @Override
    public void upLoadPicForSailer(GWResponseListener listener, List<String> paths, Context context) {
        new SailerUploadFileManager(listener, paths, context).start();
    }

    @Override
    public <T> void callSailerSuccessListener(Activity activity, T tOBject) {
        SailerProxyHelper sailerProxyHelper = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
        // The reply goes through the shared currentCallId and currentXWalkView that
        // SailerActionHandler holds for the call waiting on an answer.
        sailerProxyHelper.jsOnSuccessCallBack(SailerActionHandler.currentCallId, activity, SailerActionHandler.currentXWalkView, tOBject);
        // Both are cleared after replying, so a later result cannot be delivered to this call a
        // second time.
        SailerActionHandler.currentCallId = null;
        SailerActionHandler.currentXWalkView = null;
        activity.finish();
    }
}
