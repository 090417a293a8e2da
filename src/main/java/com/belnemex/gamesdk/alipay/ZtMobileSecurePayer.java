package com.belnemex.gamesdk.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.AlipayApp;

/**
 * Hands an order to the Alipay app off the main thread; its answer, such as
 * "resultStatus={9000};memo={};result={...}", reaches the handler as obj under the given what.
 */
public class ZtMobileSecurePayer {

	public void pay(final String orderInfo, final Handler handler, final int what, final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = AlipayApp.pay(activity, orderInfo);
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
	}
}
