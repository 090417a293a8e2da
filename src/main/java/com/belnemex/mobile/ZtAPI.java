/*
 * Singleton entry point for the game. Init, login, logout, role data and exit go to ZTSDK, and pay
 * goes to ZtPlatform. The activity lifecycle hooks show, hide or destroy the floating view and
 * pass activity results to the pay helper. Login and logout first set the given activity as
 * ZTSDK's context, so the SDK works on whichever activity the game passed last.
 */
package com.belnemex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.alipay.ZtMobileSecurePayHelper;
import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.statistics.entity.Constants;

/**
 * The SDK as the game sees it: init, login, logout, pay, role data, exit and the activity's
 * lifecycle.
 */
public class ZtAPI {
	private static ZtAPI mInstance;

	/**
	 * Synchronized, so two threads calling it first at the same time can't create two instances.
	 */
	public static synchronized ZtAPI getInstance() {
		if (mInstance == null) {
			mInstance = new ZtAPI();
		}
		return mInstance;
	}

	public void ztInitSDK(Activity activity, ZtConnectSDK.ZtSDKCallBack callBack) {
		// Init hands the activity straight to ZTSDK together with the callback, rather than
		// through setContext.
		ZTSDK.getInstance().init(activity, callBack);
	}

	public void ztLogin(Activity activity) {
		// The context is set before every login call, so a login from a new activity uses that
		// activity.
		ZTSDK.getInstance().setContext(activity);
		ZTSDK.getInstance().login();
	}

	public void ztLogout(Activity activity) {
		ZTSDK.getInstance().setContext(activity);
		ZTSDK.getInstance().logout();
	}

	public void ztPay(Activity activity, ZTPayParams params) {
		ZtPlatform.getInstance().ztPay(activity, params);
	}

	public void ztSubmitExtendData(Activity activity, ZTUserExtraData extraData) {
		ZTSDK.getInstance().submitExtraData(extraData);
	}

	public void ztExit(Activity activity) {
		ZTSDK.getInstance().onExit();
	}

	/** 0 landscape, 1 portrait. */
	public void ztSetScreenOrientation(int orientation) {
		// Kept in a static field, so the value is shared across the whole process.
		ZtBaseInfo.screenOrientation = orientation;
	}

	public void ztPrintVersion() {
		Log.i("ZtAPI", "SDK version " + Constants.SDK_VERSION);
	}

	public void ztOnCreate(Bundle savedInstanceState) {
	}

	public void ztOnStart() {
	}

	public void ztOnRestart() {
	}

	public void ztOnResume() {
		// The floating view is visible only while the game's activity is resumed; both pause and
		// stop hide it.
		ZtFloatView.getInstance().setVisible(true);
	}

	public void ztOnPause() {
		ZtFloatView.getInstance().setVisible(false);
	}

	public void ztOnStop() {
		ZtFloatView.getInstance().setVisible(false);
	}

	public void ztOnDestroy() {
		ZtFloatView.getInstance().onDestroyFloatView();
	}

	public void ztOnNewIntent(Intent intent) {
	}

	public void ztOnSaveInstanceState(Bundle outState) {
	}

	public void ztOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded whatever their request code, including UnionPay's 10, to the pay
		// helper.
		ZtMobileSecurePayHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void ztOnConfigurationChanged(Configuration newConfig) {
	}
}
