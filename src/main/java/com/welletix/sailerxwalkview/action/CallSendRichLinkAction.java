/*
 * Handles the "callSendRichLink" host from a web page. It parses the url argument as JSON into a
 * RichLinkModelEvent, posts it on the default EventBus, then finishes the top activity. Any other
 * host returns false with nothing done.
 */
package com.welletix.sailerxwalkview.action;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.sailerxwalkview.event.RichLinkModelEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class CallSendRichLinkAction  extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String host,String url, Activity activity, WebView webView, String title) throws JSONException{
        if ("callSendRichLink".equals(host)) {
            handlerRichAction(url, activity, webView);
            // Finishes whatever BaseTopActivity reports as the top activity, not necessarily the
            // activity passed in, and only after the event has been posted.
            BaseTopActivity.getTopActivity().finish();
            return true;
        }
        return false;
    }

    private void handlerRichAction(String url, Activity activity, WebView webView) {
        final RichLinkModelEvent richLinkModelEvent = GsonUtil.gson.fromJson(url, RichLinkModelEvent.class);
        EventBus.getDefault().post(richLinkModelEvent);
    }

}
