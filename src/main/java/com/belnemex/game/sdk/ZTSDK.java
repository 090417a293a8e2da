package com.belnemex.game.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.game.sdk.verify.ZTToken;
import com.zt.sdk.SDKUser;

/**
 * The plug-in frame: holds the game's activity, the SDK params (the manifest's meta-data), the user
 * token and the game's callback, and creates the channel's user plug-in.
 */
public class ZTSDK {
	private static ZTSDK mInstance;
	private Activity mContext;
	private Bundle mSDKParams;
	private ZTToken mUToken;
	private ZtConnectSDK.ZtSDKCallBack mCallBack;
	private ZTUserAdapter mUser;

	public static synchronized ZTSDK getInstance() {
		if (mInstance == null) {
			mInstance = new ZTSDK();
		}
		return mInstance;
	}

	public void setContext(Activity context) {
		mContext = context;
	}

	public Activity getContext() {
		return mContext;
	}

	public Bundle getSDKParams() {
		return mSDKParams;
	}

	/** The logged-in user's token, null when nobody is logged in. */
	public ZTToken getUToken() {
		return mUToken;
	}

	public void init(Activity activity, ZtConnectSDK.ZtSDKCallBack callBack) {
		mContext = activity;
		mCallBack = callBack;
		mSDKParams = ZTHttpUtils.getMetaData(activity);
		mUser = new SDKUser(activity);
		mCallBack.onInitResult(0);
	}

	public void login() {
		if (mUser.isSupportMethod("login")) {
			mUser.login();
		}
	}

	public void logout() {
		if (mUser.isSupportMethod("logout")) {
			mUser.logout();
		}
	}

	public void submitExtraData(ZTUserExtraData extraData) {
		if (mUser.isSupportMethod("submitExtraData")) {
			mUser.submitExtraData(extraData);
		}
	}

	public void onLoginResult(ZTToken token) {
		mUToken = token;
		mCallBack.onLoginResult(token);
	}

	public void onLogoutResult(int code) {
		if (code == -82) {
			mUToken = null;
		}
		mCallBack.onLogoutResult(code);
	}

	public void onExit() {
		mCallBack.onExit();
	}
}
