/*
 * Shows the phone-binding screen inside the SDK frame view, with a two-step flow driven by two
 * buttons. The phone button sends the trimmed number to ZtLoginControl to request a verification
 * code (type 1). The code button submits the trimmed code to finish binding (type 2). Both steps
 * share one AsyncTask path that is guarded by isChanging, so only one request runs at a time. When
 * the binding step succeeds, the global session is marked as bound, the view navigates back, and
 * the person-center home page is notified.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.ZtLoginControl;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

public class ZtInnerBindingPhone extends ZtFrameInnerView implements View.OnClickListener {

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;

	private TextView mPhoneTips;
	private EditText mphoneEdit;
	private EditText mCodeEdit;
	private Button mPhoneBtn;
	private Button mCodeBtn;

	private View mFrameView;
	private RelativeLayout mRelayout;
	private ScrollView mScrollView;
	private Dialog mProgressdialog = null;
	/**
	 * Set when a request starts and cleared in onPostExecute; while it is true, taps on either
	 * button are dropped rather than queued.
	 */
	private boolean isChanging = false;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private Activity mActivity;
	private ZtListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;

	public ZtInnerBindingPhone(Context context) {
		super(context);
		// The context is cast to Activity so the success callback can be posted with
		// runOnUiThread; a context that is not an Activity throws ClassCastException at
		// construction.
		mActivity = (Activity) context;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {

		// The frame layout is the root this method returns; the binding layout is placed into the
		// frame's scroll view below.
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_frame"), null);
		View view = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_bindingphone_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
		// A ScrollView may hold only one direct child, so whatever the frame placed there is
		// cleared before the binding layout is added; otherwise addView would throw.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// Both base-class flags are turned off because the title bar and scroll view used here
		// come from the frame layout.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View rootView) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		mTitleLeftButton = (TextView) rootView
				.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title bar's left button leaves this screen through ZtChangeCenterView.back,
				// the same call used after a successful binding.
				ZtChangeCenterView.back(getContext());

			}
		});

		mTitleTextView = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_title"));
		mTitleTextView.setText(ResInstance.getInstance().getString("belnemex_personal_center_bindphone"));

		mPhoneTips = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_bindingphone_tips"));
		// The tip string is loaded from resources as a format string, and the account from
		// ZtControlCenter is passed as its only argument.
		mPhoneTips.setText(String.format(getResources()
				.getString(ResInstance.getInstance().getString("belnemex_bindingphone_tips")),
				ZtControlCenter.getInstance().getAccount(getContext())));
		mphoneEdit = (EditText) rootView.findViewById(ResInstance.getInstance().getId("belnemex_bindingphone_phone_edit"));
		mCodeEdit = (EditText) rootView.findViewById(ResInstance.getInstance().getId("belnemex_bindingphone_code_edit"));
		mPhoneBtn = (Button) rootView.findViewById(ResInstance.getInstance().getId("belnemex_bindingphone_phone_Btn"));
		mCodeBtn = (Button) rootView.findViewById(ResInstance.getInstance().getId("belnemex_bindingphone_code_btn"));

		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isHide, int result) {

	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view is matched by reference.
		if (v == mPhoneBtn) {
			String phoneNumber = mphoneEdit.getText().toString().trim();
			// A field that holds only spaces counts as empty after trim, so it gets the toast
			// instead of a request.
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				// Type 1 asks the server to send a verification code to this number.
				toGetBinding(getContext(), phoneNumber, 1);
			}
		} else if (v == mCodeBtn) {
			String codeNumber = mCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(codeNumber)) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// Type 2 passes only the code; the phone field is not read on this path.
				toGetBinding(getContext(), codeNumber, 2);
			}
		}

	}

	// type 1 requests a verification code, otherwise the given code is submitted for binding
	private void toGetBinding(final Context context, final String phoneOrCode, final int type) {
		// A second tap while a request is pending does nothing: it shows no toast and is not
		// queued.
		if (!isChanging) {
			isChanging = true;
			ZtControlCenter.getInstance().setContinue(true);

			mProgressdialog = new CustProgressDialog(getContext(), ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
					getContext().getString(ResInstance.getInstance().getString("belnemex_is_registering")));
			mProgressdialog.show();

			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					int result;
					// Runs off the UI thread; the integer returned by either ZtLoginControl call
					// is the status code handled in onPostExecute.
					if (type == 1) {

						result = ZtLoginControl.getInstance().startGetBindingCode(context, phoneOrCode);

					} else {
						result = ZtLoginControl.getInstance().startGetBinding(context, phoneOrCode);
					}
					return result;
				}

				@Override
				protected void onPostExecute(Integer result) {
					// onPostExecute runs on the UI thread, so the dialog and the flag are touched
					// directly; resetting the flag enables both buttons again.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					// A result of 1 is success for either step. The values -10 and -13 get their
					// own messages, and any other value, for example 0, falls through to the
					// generic failure toast.
					switch (result) {
					case 1:
						if (type == 1) {
							Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
							// The global session is marked as phone-bound before the view leaves,
							// so code that reads gSessionObj afterwards sees the new state.
							ZtBaseInfo.gSessionObj.setBindPhone("1");
							ZtChangeCenterView.back(getContext());

							// The listener is taken from the home-page singleton only at success
							// time, and its callback is posted to the activity's UI thread.
							mOnBindPhoneSucListener = ZtPersonCenterFrgmentHomePage.getInstance();
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mOnBindPhoneSucListener.onBindPhoneSucListener();
								}
							});
							
						}

						break;

					case -10:
						Toast.makeText(getContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
						break;
					case -13:
						Toast.makeText(getContext(), "发送手机验证码信息失败", Toast.LENGTH_SHORT).show();
						break;

					default:
						Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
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
