// Stand-in for the Ping++ payment SDK (com.pingxx, not served). Billing is not rebuilt: createPayment
// opens PaymentActivity for REQUEST_CODE_PAYMENT, which answers as Ping++ answers its caller (extras
// pay_result, error_msg, extra_msg) and never as paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 7001;
    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    public static boolean DEBUG = false;
    static boolean debugLog = false;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra(EXTRA_CHARGE, charge),
                REQUEST_CODE_PAYMENT);
    }

    public static void createPayment(Fragment fragment, String charge) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), PaymentActivity.class)
                .putExtra(EXTRA_CHARGE, charge), REQUEST_CODE_PAYMENT);
    }
}
