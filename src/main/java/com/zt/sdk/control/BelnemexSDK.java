/*
 * Singleton that forwards init, login and logout to ZtPlatform, each time with ZTSDK's current
 * context, so that context must be set before these run. Logout's callback removes the floating
 * view and, when a login listener is registered, passes it the logout result code.
 */
package com.zt.sdk.control;

import android.os.Bundle;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.floatView.ZtFloatView;

/**
 * The channel SDK behind SDKUser: runs on ZtPlatform with the game's activity.
 */
public class BelnemexSDK {
	private static BelnemexSDK mInstance;

	public static synchronized BelnemexSDK getInstance() {
		if (mInstance == null) {
			mInstance = new BelnemexSDK();
		}
		return mInstance;
	}

	public void initSDK(Bundle params) {
		ZtPlatform.getInstance().init(ZTSDK.getInstance().getContext(), params);
	}

	public void loginSDK() {
		ZtPlatform.getInstance().ztLogin(ZTSDK.getInstance().getContext());
	}

	public void logoutSDK() {
		ZtPlatform.getInstance().ztLogout(ZTSDK.getInstance().getContext(), new ZtCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				ZtFloatView.getInstance().onDestroyFloatView();
				if (ZtCallBackListener.mOnLoginProcessListener != null) {
					ZtCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
				}
			}
		});
	}
}
