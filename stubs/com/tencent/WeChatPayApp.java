/*
 * Stand-in for the WeChat pay app, for running and testing the SDK on this machine.
 * startPay() opens this activity for a result; it answers at once with the extra "pay_result"
 * "fail": unpaid, always.
 * The activity is declared in the app manifest.
 */
package com.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WeChatPayApp extends Activity {
    public static void startPay(Activity activity, String orderId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WeChatPayApp.class)
                .putExtra("order_id", orderId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
