/*
 * Entry points the game calls into the SDK, held in one lazily created instance. init stores the
 * activity, app id and key in ZtBaseInfo, where the login and account requests read them. It also
 * routes messages on mOnLoginProcessListener to ZTSDK.onLogoutResult and saves the server's coin
 * info to preferences when it arrives. ztLogin and ztGetAccount hand off to ZtControlCenter, and
 * ztGetUid reads ZTSDK's token. ztPay keeps the payment in mPayParams before opening the pay
 * centre.
 */
package com.belnemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.net.http.StringCallback;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.Session;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.statistics.entity.Constants;

/**
 * The SDK facade: init, login, logout, pay and the logged-in user.
 */
public class ZtPlatform {
	private static ZtPlatform mInstance;
	/** The payment the pay pages work on. */
	public ZTPayParams mPayParams;

	public static synchronized ZtPlatform getInstance() {
		if (mInstance == null) {
			mInstance = new ZtPlatform();
		}
		return mInstance;
	}

	/** Takes the game's settings, sets the logout channel and asks the server for the coin info. */
	public void init(final Activity activity, Bundle params) {
		ZtBaseInfo.gContext = activity;
		// A missing BELNEMEX_GAME_ID reads as getInt's 0, so gAppId becomes "0"; the concatenation
		// turns the int into the text the requests send.
		ZtBaseInfo.gAppId = "" + params.getInt("BELNEMEX_GAME_ID");
		ZtBaseInfo.gAppKey = params.getString("BELNEMEX_APP_KEY");
		// The handler runs on the main looper, so a message sent from any thread reaches
		// ZTSDK.onLogoutResult on the main thread. msg.what is the code, and -82 clears the token.
		ZtCallBackListener.mOnLoginProcessListener = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ZTSDK.getInstance().onLogoutResult(msg.what);
			}
		};
		ZtHttpUtils.getInstance().post().url("http://" + Constants.BASE_WWW_HOST + "/user/coin_info.php")
				.addParams("appid", ZtBaseInfo.gAppId).build().executeUnionId(new StringCallback() {
					@Override
					public void onResult(String result) {
						// The raw answer is stored unparsed under belnemex_coin_info.
						ImageUtils.setSharePreferences(activity, "belnemex_coin_info", result);
					}
				});
	}

	public void ztLogin(Activity activity) {
		ZtControlCenter.getInstance().login(activity);
	}

	/** Logs out on the server and forgets the saved password; the listener gets -82. */
	public void ztLogout(Activity activity, final ZtCallBackListener.OnCallbackListener listener) {
		// The session is captured at call time, so a later change to gSessionObj does not change
		// which session is logged out.
		final Session session = ZtBaseInfo.gSessionObj;
		// The password is cleared before the server call, so even if that call fails the next
		// ztLogin finds no saved password and opens the register page.
		ImageUtils.setSharePreferences(activity, "belnemex_password", "");
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (session != null) {
					ZtLoginControl.getInstance().logout(session.getSessionid());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// -82 is passed whether or not the server call worked, since logout errors are
				// ignored.
				listener.callback(-82);
			}
		}.execute();
	}

	/** Keeps the payment and opens the pay centre. */
	public void ztPay(Activity activity, ZTPayParams params) {
		mPayParams = params;
		ZtSDKUIActivity.open(activity, ZtSDKUIActivity.PAY_CENTER);
	}

	public String ztGetUid() {
		ZTToken token = ZTSDK.getInstance().getUToken();
		// Returns an empty string when no token is held, else the numeric user id as text.
		return token == null ? "" : "" + token.getUserID();
	}

	public String ztGetAccount(Context context) {
		return ZtControlCenter.getInstance().getAccount(context);
	}
}
