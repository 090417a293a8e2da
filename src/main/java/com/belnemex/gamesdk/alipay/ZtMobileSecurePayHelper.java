package com.belnemex.gamesdk.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Keeps the handler that late pay results go to: those a payment app hands back through
 * onActivityResult (pay_result success gives -80, anything else -77).
 */
public class ZtMobileSecurePayHelper {
	private static Handler sAllpayHandler;

	public ZtMobileSecurePayHelper(Context context) {
	}

	public void setAllpayHandler(Handler handler) {
		sAllpayHandler = handler;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sAllpayHandler != null && data != null && data.hasExtra("pay_result")) {
			sAllpayHandler.sendEmptyMessage("success".equalsIgnoreCase(data.getStringExtra("pay_result")) ? -80 : -77);
		}
	}
}
