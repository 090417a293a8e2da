package com.belnemex.gamesdk.utils;

import android.app.Activity;

import com.unionpay.UnionPayApp;

/**
 * 银联支付: hands the order (tn) to the UnionPay app, whose answer comes back through
 * onActivityResult to ZtMobileSecurePayHelper.
 */
public class UnionpayUtils {
	public static final int REQUEST_CODE = 10;

	public static void pay(Activity activity, String tn, String mode) {
		UnionPayApp.startPay(activity, tn, mode, REQUEST_CODE);
	}
}
