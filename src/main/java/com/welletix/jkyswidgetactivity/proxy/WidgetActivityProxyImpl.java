package com.welletix.jkyswidgetactivity.proxy;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;

import java.util.List;

/**
 * What the widget screens need from the host app: uploading the pictures a page chose, and handing a
 * result back to the page that asked.
 */
public class WidgetActivityProxyImpl {
    private static WidgetActivityProxy widgetActivityProxy;

    public static WidgetActivityProxy getWidgetActivityProxy() {
        return widgetActivityProxy;
    }

    public static void setWidgetActivityProxy(WidgetActivityProxy proxy) {
        widgetActivityProxy = proxy;
    }

    public interface WidgetActivityProxy {
        void upLoadPicForSailer(GWResponseListener listener, List<String> paths, Context context);

        <T> void callSailerSuccessListener(Activity activity, T tOBject);
    }
}
