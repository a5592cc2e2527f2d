// Stand-in for the Ping++ payment screen (see Pingpp): no payment is made. A charge that is not a
// Ping++ charge object is answered "invalid"; any other is answered "fail" with error_msg "unpaid".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(Pingpp.EXTRA_CHARGE);
        Intent answer = new Intent();
        try {
            JSONObject json = new JSONObject(charge == null ? "" : charge);
            if (!"charge".equals(json.optString("object"))) throw new JSONException("not a charge object");
            answer.putExtra("pay_result", "fail").putExtra("error_msg", "unpaid").putExtra("extra_msg", json.optString("channel"));
        } catch (JSONException e) {
            answer.putExtra("pay_result", "invalid").putExtra("error_msg", e.getMessage());
        }
        if (Pingpp.debugLog) Log.d("Pingpp", "pay_result=" + answer.getStringExtra("pay_result"));
        setResult(RESULT_OK, answer);
        finish();
    }
}
