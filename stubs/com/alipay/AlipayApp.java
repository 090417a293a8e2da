/*
 * Stand-in for the Alipay payment app, for running and testing the SDK on this machine.
 * pay() blocks like the real payment call and answers a result text: unpaid, always.
 */
package com.alipay;

import android.app.Activity;

public final class AlipayApp {
    /** Blocking; returns resultStatus={..};memo={..};result={..}. */
    public static String pay(Activity activity, String orderInfo) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
