package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Ping++ payment SDK's payment screen (com.pingplusplus.android.PaymentActivity).
 * The real one takes the charge the server made and pays it through the chosen channel (WeChat
 * here). No payment channel can be reached, so this one answers at once that nothing was paid: it
 * finishes with RESULT_OK and the extras "pay_result" = "fail", "error_msg" and "extra_msg", the
 * way Ping++ reports a failed payment. The caller's balance is left unchanged.
 */
public class PaymentActivity extends Activity {

    /** Extra holding the charge (JSON text) to pay. */
    private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Log.d("PaymentActivity", "charge not paid: " + charge);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "channel_returns_fail");
        result.putExtra("extra_msg", "no payment channel available");
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
