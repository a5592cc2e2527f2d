/*
 * Handles the "onlineFindDoctorPrescription" command from the web view bridge. It reports success
 * to the page's named callback through the shared SailerManagerHelper proxy, then shows a loading
 * indicator on the UI thread when the activity is a CommonTopActivity. Any other command returns
 * false untouched. The nested listener hides that indicator when a gateway response arrives,
 * whether it is a success or an error.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 在线找医生相关
 */
public class OnlineFindDoctorPrescriptionActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(final String command, String param, final Activity activity, WebView view, String callbackFunctionName) throws JSONException {
        if ("onlineFindDoctorPrescription".equals(command)) {
            // The success callback is sent before the loading indicator is posted, so the page
            // gets its answer whatever the activity's type.
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callbackFunctionName, activity, view);
            // runOnUiThread makes showLoading run on the activity's UI thread, whichever thread
            // calls this handler.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof CommonTopActivity) {
                        ((CommonTopActivity)activity).showLoading();
                    }
                }
            });
            return true;
        }
        return false;
    }

    static class OnlineMedicalLis implements GWResponseListener {

        /**
         * The activity is held weakly so a pending response does not keep a finished activity
         * reachable; each callback checks the referent before use.
         */
        private WeakReference<CommonTopActivity> activityWR;

        public OnlineMedicalLis(CommonTopActivity activity) {
            this.activityWR  = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {
            // Both callbacks do the same thing: hide the loading indicator if the activity is
            // still reachable, and otherwise nothing.
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoading();
            }
        }

        @Override
        public void successResult(Serializable serializable, String s, int i, int i1) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoading();
            }
        }
    }
}
