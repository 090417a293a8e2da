/*
 * Stand-in for the UnionPay payment app, for running and testing the SDK on this machine.
 * startPay() opens this activity for a result; it answers at once with the extra "pay_result"
 * ("success" or "fail"), decided by the private flag "paid", which only a test sets (by reflection).
 * The activity is declared in the app manifest.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnionPayApp extends Activity {
    private static boolean paid = false;

    public static void startPay(Activity activity, String tn, String mode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UnionPayApp.class)
                .putExtra("tn", tn), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
        finish();
    }
}
