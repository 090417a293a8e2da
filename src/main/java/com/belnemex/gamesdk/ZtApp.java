package com.belnemex.gamesdk;

import android.app.Application;

import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.gamesdk.utils.ResInstance;

/**
 * The SDK's Application: readies ResInstance before any SDK view is built and reads the
 * SDK_PLATFORM setting from the manifest.
 */
public class ZtApp extends Application {
	/** 1 sends role events to the ad-conversion SDK. */
	public static int SDK_PLATFORM = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		ResInstance.init(this);
		SDK_PLATFORM = ZTHttpUtils.getIntFromMateData(this, "SDK_PLATFORM");
	}
}
