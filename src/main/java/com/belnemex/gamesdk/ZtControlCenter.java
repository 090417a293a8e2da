/*
 * Runs login and keeps the session. login reads the saved account and password from preferences
 * and either opens the register page or calls startLogin. startLogin posts to the server in an
 * AsyncTask and handles the answer on the main thread. When ret is 1 it saves the credentials,
 * stores the Session in ZtBaseInfo.gSessionObj, hands a ZTToken to ZTSDK and adds the float view;
 * otherwise it shows a toast. mDialog, set through setmDialog, is shown by registerSuccess and
 * dismissed when the answer arrives.
 */
package com.belnemex.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.dialog.ZtRegisterSucDialog;
import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.gamesdk.net.model.Session;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;

import org.json.JSONObject;

/**
 * Login and session: a saved login logs in at once, else the register page opens; a login saves
 * the account and password, fills the session, tells the game and starts the float view.
 */
public class ZtControlCenter {
	private static ZtControlCenter mInstance;
	/**
	 * Starts true and is only stored and read back through setContinue and isContinue.
	 */
	private boolean mContinue = true;
	private Dialog mDialog;

	public static synchronized ZtControlCenter getInstance() {
		if (mInstance == null) {
			mInstance = new ZtControlCenter();
		}
		return mInstance;
	}

	/** The logged-in account, else the saved one. */
	public String getAccount(Context context) {
		// A held token wins; once ZTSDK clears it on a -82 logout, the last saved account is
		// returned instead.
		ZTToken token = ZTSDK.getInstance().getUToken();
		return token != null ? token.getUsername() : ImageUtils.getStringKeyForValue(context, "belnemex_account");
	}

	/**
	 * The context is not read; being logged in means only that ZTSDK holds a token.
	 */
	public boolean isLogin(Context context) {
		return ZTSDK.getInstance().getUToken() != null;
	}

	public void setContinue(boolean isContinue) {
		mContinue = isContinue;
	}

	public boolean isContinue() {
		return mContinue;
	}

	public void setmDialog(Dialog dialog) {
		mDialog = dialog;
	}

	public void login(Activity activity) {
		String account = ImageUtils.getStringKeyForValue(activity, "belnemex_account");
		String password = ImageUtils.getStringKeyForValue(activity, "belnemex_password");
		// Both values must be non-empty. ztLogout blanks the saved password, so after a logout
		// this opens the register page instead of logging in again.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			ZtSDKUIActivity.open(activity, ZtSDKUIActivity.REGISTER);
		} else {
			startLogin(activity, account, password, false);
		}
	}

	/** After registering: logs in with mDialog showing, then shows the register-success dialog when asked. */
	public void registerSuccess(String account, String password, boolean showSucDialog) {
		if (mDialog != null) {
			mDialog.show();
		}
		// The activity comes from ZtChangeCenterView, the SDK page then attached, not from a
		// parameter.
		startLogin(ZtChangeCenterView.getActivity(), account, password, showSucDialog);
	}

	private void startLogin(final Activity activity, final String account, final String password,
			final boolean showSucDialog) {
		new AsyncTask<Void, Integer, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				// Runs off the main thread; ZtLoginControl.login returns null on a network or
				// parse error.
				return ZtLoginControl.getInstance().login(account, password);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// The waiting dialog is dismissed on every outcome, before the answer is checked.
				CommonFunctionUtils.cancelDialog(mDialog);
				// A null answer shows a fixed network-error toast; an answer with ret other than 1
				// shows the server's msg text.
				if (result == null || result.optInt("ret") != 1) {
					Toast.makeText(activity, result == null ? "网络异常，请检查后重试！" : result.optString("msg"),
							Toast.LENGTH_SHORT).show();
					// A login from saved credentials (showSucDialog false) falls back to the
					// register page; a login right after registering stays on the current page.
					if (!showSucDialog) {
						ZtSDKUIActivity.open(activity, ZtSDKUIActivity.REGISTER);
					}
					return;
				}
				ImageUtils.setSharePreferences(activity, "belnemex_account", account);
				ImageUtils.setSharePreferences(activity, "belnemex_password", password);
				Session session = new Session(result);
				ZtBaseInfo.gSessionObj = session;
				// The session's uid must parse as a decimal int to become the token's user id; the
				// session id becomes the token string.
				ZTSDK.getInstance().onLoginResult(new ZTToken(true, Integer.parseInt(session.getUid()), account,
						session.getSessionid()));
				if (showSucDialog) {
					new ZtRegisterSucDialog(activity, account, password).show(activity.getFragmentManager(), "register_suc");
				}
				// The button goes on ZtBaseInfo.gContext, the activity ZtPlatform.init stored, not
				// on the activity passed in, which may be an SDK page.
				ZtFloatView.getInstance().createFloatView((Activity) ZtBaseInfo.gContext);
			}
		}.execute();
	}
}
