/*
 * Runs a two-step password recovery: the user enters an account and phone number to request a
 * verification code, then enters that code to have it checked. onClick validates each step and
 * calls toFindPwd with type 1 or 2. toFindPwd uses isChanging, shows a wait dialog and calls the
 * login control on a background task. The integer result picks a toast, and a successful check
 * registers this view with the reset screen, stores the account in shared preferences and opens
 * that screen. The account is captured at the code-request step and reused for the check, so the
 * phone step must come first.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ZtInnerForgetPwdView extends ZtFrameInnerView implements OnClickListener,ZtListeners.OnChangePwdUsePhoneListener {

	private View mFrameView;

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;

	private ScrollView mScrollView;

	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;

	private Button mConfirmBtn;
	private Button mPhoneBtn;
	
	/**
	 * Set only when the phone button is tapped; the confirm step reads this field, not the edit
	 * box, so changing the account text later has no effect until a new code is requested.
	 */
	private String userAccount;
	private Dialog mProgressdialog = null;

	/**
	 * True while a request is running; taps during that time are ignored.
	 */
	private boolean isChanging = false;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;

	public ZtInnerForgetPwdView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_pay_frame"), null);
		View view = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_forgetpwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance
				.getInstance().getId("belnemex_frame_scroll"));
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
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZtChangeCenterView.back(getContext());
			}
		});
		mTitleTextView = (TextView) view
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_title_bar_title"));
		mTitleTextView.setText(ResInstance.getInstance().getString(
				"belnemex_forget_password"));
		mAccountEdit = (EditText) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_forgetpwd_account_edit"));
		mPhoneEdit = (EditText) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_forgetpwd_phone_edit"));
		mCodeEdit = (EditText) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_forgetpwd_code_edit"));
		mConfirmBtn = (Button) view.findViewById(ResInstance.getInstance().getId("belnemex_forgetpwd_code_btn"));
		mPhoneBtn = (Button) view.findViewById(ResInstance.getInstance().getId("belnemex_forgetpwd_phone_btn"));
		mPhoneBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isFirst, int index) {

	}

	@Override
	public void onClick(View v) {
		// The check step needs a non-empty code and an account captured by an earlier phone step;
		// typing a code without requesting one shows the empty-account toast even if the account
		// box has text.
		if (v == mConfirmBtn) {
			String code = mCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				toFindPwd(userAccount, code, 2);
			}
		}
		if (v == mPhoneBtn) {
			String phone = mPhoneEdit.getText().toString().trim();
			// Captured before validation, so even an empty entry overwrites the account from an
			// earlier request.
			userAccount = mAccountEdit.getText().toString().trim();
 			if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				toFindPwd(userAccount, phone, 1);
			}
		}
	}
	
	/**
	 * type 1 requests a code and phoneOrCode carries the phone number; any other type checks the code
	 * and phoneOrCode carries that code.
	 */
	private void toFindPwd(final String account, final String phoneOrCode, final int type) {
		if (!isChanging) {
			isChanging = true;
			ZtControlCenter.getInstance().setContinue(true);

			mProgressdialog = new CustProgressDialog(
					getContext(),
					ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
					getContext()
							.getString(
									ResInstance.getInstance().getString(
											"belnemex_progress_wait")));
			mProgressdialog.show();

			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... arg0) {
					Integer result;
					// Type 1 requests a code for the account and phone; any other type checks the
					// entered code.
					if (type == 1) {
						result = ZtLoginControl.getInstance().startFindPasswordCode(account, phoneOrCode);
					} else {
						result = ZtLoginControl.getInstance().startPasswordCodeCheck(account, phoneOrCode);
					}
					return result;
				}

				@Override
				protected void onPostExecute(Integer result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					// The result code chooses the toast; for example, -15 shows the daily-limit
					// message, and any code not listed falls to the generic failure text.
					switch (result) {
					case 1://成功
						// A successful code request only confirms with a toast; the user then
						// types the code and taps confirm.
						if (type == 1) {
							Toast.makeText(getContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(), "验证成功", Toast.LENGTH_SHORT).show();
							// The listener is registered and the account stored before navigation,
							// so both are in place when the reset view opens.
							ZtInnerResetPasswordView.setChangePwdUsePhoneListener(ZtInnerForgetPwdView.this);
							ImageUtils.setSharePreferences(getContext(), "resetpassword_account", userAccount);//传给下一个界面
							ZtChangeCenterView.toShowNextView(605);
						}
						break;
					case -14://验证码输入错误
						Toast.makeText(getContext(), "手机验证码输入错误", Toast.LENGTH_SHORT).show();
						break;
					case -15://每天只能发送3次手机验证码
						Toast.makeText(getContext(), "每天只能发送3次手机验证码", Toast.LENGTH_SHORT).show();
						break;
					case -16://账号没有绑定手机号码
						Toast.makeText(getContext(), "账号没有绑定手机号码", Toast.LENGTH_SHORT).show();
						break;
					case -17://输入的手机号码与绑定的手机号码不一致
						Toast.makeText(getContext(), "输入的手机号码与绑定的手机号码不一致", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getContext(), "发送请求失败", Toast.LENGTH_SHORT).show();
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

	@Override
	public void onChangePwdUsePhoneListener() {
		// Runs the back button's own listener, leaving this view exactly as a tap would.
		mTitleLeftButton.performClick();
	}

}
