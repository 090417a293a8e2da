/*
 * Stand-in for the Alipay payment app, for running and testing the SDK on this machine.
 * pay() blocks like the real payment call and answers a result text; whether the payment
 * succeeds is decided by the private flag "paid", which only a test sets (by reflection).
 */
package com.alipay;

import android.app.Activity;

public final class AlipayApp {
    private static boolean paid = false;

    private AlipayApp() {
    }

    /** Blocking; returns resultStatus={..};memo={..};result={..}. */
    public static String pay(Activity activity, String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
