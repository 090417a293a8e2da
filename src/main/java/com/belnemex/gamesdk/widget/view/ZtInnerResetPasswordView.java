/*
 * Lets the user set a new password for an account whose name was stored earlier under
 * "resetpassword_account", using two fields that must match. The layout is built from the shared
 * pay frame with the set-password content placed in its scroll view, and the confirm button routes
 * through onClick into toFindPwd. toFindPwd shows a progress dialog and runs startFindPassword on
 * a background AsyncTask. The returned code picks either the success path (save the password, go
 * back, notify the static listener) or an error toast. The isChanging flag keeps a second request
 * from starting while one is pending.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.ZtLoginControl;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

public class ZtInnerResetPasswordView extends ZtFrameInnerView implements
		View.OnClickListener {

	/**
	 * Kept as an Activity because the success path writes the new password to shared preferences
	 * through it.
	 */
	private Activity mActivity;

	public ZtInnerResetPasswordView(Activity context) {
		super(context);
		mActivity = context;
	}

	private View mFrameView;
	private TextView mTitleTextView, mTitleLeftButton;

	private ScrollView mScrollView;
	private Dialog mProgressdialog = null;
	/**
	 * True from the moment toFindPwd starts a request until onPostExecute runs, so repeated
	 * confirm taps start only one request.
	 */
	private boolean isChanging = false;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;

	private EditText mPwdEdit, mConfermEdit;
	private Button mConfirmBtn;

	/**
	 * Static, so one registration covers every instance. The success branch in onPostExecute calls
	 * it directly, so it has to be registered before a reset can succeed.
	 */
	private static ZtListeners.OnChangePwdUsePhoneListener mOnChangePwdUsePhoneListener = null;

	public static void setChangePwdUsePhoneListener(
			ZtListeners.OnChangePwdUsePhoneListener callback) {
		mOnChangePwdUsePhoneListener = callback;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The frame and the content are inflated separately. The scroll container is emptied first
		// so that only the set-password content sits inside the returned frame.
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_pay_frame"), null);
		View view = inflater.inflate(
				ResInstance.getInstance().getLayout("belnemex_set_password"),
				null);

		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View v) {
		mTitleLeftButton = (TextView) v.findViewById(ResInstance.getInstance()
				.getId("belnemex_title_bar_button_left"));
		// The left title button only navigates back through ZtChangeCenterView and does not cancel
		// a request in progress.
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ZtChangeCenterView.back(getContext());
			}
		});
		mTitleTextView = (TextView) v.findViewById(ResInstance.getInstance()
				.getId("belnemex_title_bar_title"));
		mTitleTextView.setText(ResInstance.getInstance().getString("belnemex_resetpwd_title"));
		mPwdEdit = (EditText) v
				.findViewById(ResInstance.getInstance().getId("belnemex_set_password_old"));
		mConfermEdit = (EditText) v
				.findViewById(ResInstance.getInstance().getId("belnemex_set_password_new"));
		mConfirmBtn = (Button) v
				.findViewById(ResInstance.getInstance().getId("belnemex_set_password_confirm"));
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean backfromOther, int type) {

	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			// Both inputs are trimmed, so text made only of spaces counts as empty. The checks run
			// in order (new empty, confirm empty, mismatch), and only the first failing one shows
			// a toast.
			String pwd = mPwdEdit.getText().toString().trim();
			String confirmPwd = mConfermEdit.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(getContext(), "新密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(getContext(), "确认密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(confirmPwd)) {
				Toast.makeText(getContext(), "密码不一致",
						Toast.LENGTH_SHORT).show();
			} else {

				// The account is not typed here; it is read back from the value stored under the
				// "resetpassword_account" key.
				toFindPwd(ImageUtils.getStringKeyForValue(getContext(),
						"resetpassword_account"), pwd);
			}
		}
	}

	private void toFindPwd(final String account, final String password) {
		if (!isChanging) {
			isChanging = true;
			ZtControlCenter.getInstance().setContinue(true);
			mProgressdialog = new CustProgressDialog(
					getContext(),
					ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
					getContext().getString(
							ResInstance.getInstance().getString(
									"belnemex_progress_wait")));
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					// Runs off the UI thread and returns an integer status code that onPostExecute
					// interprets.
					return ZtLoginControl.getInstance()
							.startFindPassword(account, password);
				}

				@Override
				protected void onPostExecute(Integer result) {
					// The dialog is dismissed and the flag is cleared before the code is
					// inspected, so a new attempt is allowed after any outcome.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					// Code 1 is success; -14, -15, -16 and -17 each get a specific message; any
					// other code shows the generic request-failed toast. Placing default before
					// the negative cases does not change which branch matches.
					switch (result) {
					case 1:
						Toast.makeText(getContext(), "重置成功", Toast.LENGTH_SHORT)
								.show();
						// The new password is saved locally under "belnemex_password" before the
						// view goes back and the listener is told.
						ImageUtils.setSharePreferences(mActivity,
								"belnemex_password", password);
						ZtChangeCenterView.back(getContext());
						mOnChangePwdUsePhoneListener
								.onChangePwdUsePhoneListener();
						break;
		
					default:
						Toast.makeText(getContext(), "发送请求失败",
								Toast.LENGTH_SHORT).show();
						break;
					case -16:
						Toast.makeText(getContext(), "账号没有绑定手机号码",
								Toast.LENGTH_SHORT).show();
						break;
					case -15:
						Toast.makeText(getContext(), "每天只能发送3次手机验证码",
								Toast.LENGTH_SHORT).show();
						break;
					case -14:
						Toast.makeText(getContext(), "手机验证码输入错误",
								Toast.LENGTH_SHORT).show();
						break;
					case -17:
						Toast.makeText(getContext(), "输入的手机号码与绑定的手机号码不一致",
								Toast.LENGTH_SHORT).show();
						break;
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled() {
					Log.i("oncancelled", "onCancelled");
					super.onCancelled();
				}

			};
			mAsyncTask.execute();
		}
	}

	@Override
	protected void pause() {
		super.pause();
	}

}
