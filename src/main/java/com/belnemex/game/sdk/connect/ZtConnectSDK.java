package com.belnemex.game.sdk.connect;

import com.belnemex.game.sdk.verify.ZTToken;

public class ZtConnectSDK {

	/** The game's callback: init 0 is success, logout -82 is a logout. */
	public interface ZtSDKCallBack {
		void onInitResult(int code);

		void onLoginResult(ZTToken tokenInfo);

		void onLogoutResult(int code);

		void onExit();
	}
}
