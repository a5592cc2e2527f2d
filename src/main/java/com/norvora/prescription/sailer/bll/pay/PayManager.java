/*
 * Dispatches a payment by type code: for the Alipay code it posts a Runnable to the
 * ThreadPoolTools worker pool, and any other code does nothing.
 */
package com.norvora.prescription.sailer.bll.pay;

import android.app.Activity;

import com.welletix.jkysbase.ThreadPoolTools;

public class PayManager {
    public static void payType(final Activity activity, int paytype, final String payInfo, final PayResultInteface resultListener) {
        if (paytype == PayManagerType.PayType_alipay) {
            // Work posted here runs on a worker thread, not on the calling thread.
            ThreadPoolTools.getInstance().postWorkerTask(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }
}
