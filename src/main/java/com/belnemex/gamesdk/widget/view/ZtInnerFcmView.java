/*
 * Shows a real-name form inside the shared pay frame, checks the name and ID number locally, and
 * sends them to the server on a background task. getBaseView puts the form into the frame's scroll
 * container, initChildView wires the back and confirm controls, and onClick validates the input
 * before calling toSetFcm. toSetFcm uses isChanging so only one request runs at a time, and shows
 * a wait dialog; onPostExecute clears both the flag and the dialog before it parses the JSON
 * reply. On ret 1 it marks the session's cached flag, goes back and refreshes the person-center
 * home page.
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
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷 
 * 
 */

public class ZtInnerFcmView extends ZtFrameInnerView implements OnClickListener {

	/**
	 * Outer frame that getBaseView returns; the form itself lives inside its scroll view.
	 */
	private View mFrameView;

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;

	private ScrollView mScrollView;

	private EditText mRealName;
	private EditText mIdCard;
	private Button mConfirmBtn;
	
	/**
	 * A new dialog is made for each request and dismissed when the task finishes.
	 */
	private Dialog mProgressdialog = null;

	/**
	 * True from the start of a request until onPostExecute runs; while set, further confirm taps
	 * send nothing.
	 */
	private boolean isChanging = false;
	private AsyncTask<Void, String, String> mAsyncTask = null;

	public ZtInnerFcmView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_pay_frame"), null);
		View view = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_fcm_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance
				.getInstance().getId("belnemex_frame_scroll"));
		// A ScrollView may hold only one direct child, so anything the frame layout put there is
		// removed before the form is added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// Both flags are cleared because the title bar and scroll view used here come from the
		// inflated frame.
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
				"belnemex_fcm_title"));
		mRealName = (EditText) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_realname_edit"));
		mIdCard = (EditText) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_idCard"));
		mConfirmBtn = (Button) view.findViewById(ResInstance.getInstance().getId("belnemex_fcm_confirm_btn"));
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isFirst, int index) {
	}

	@Override
	public void onClick(View v) {
		// Checks run in order (name, then ID empty, then ID length), and the first failure shows
		// its toast and sends nothing; for example, a name with ID "12345" fails the length check
		// because 5 is not 18.
		if (v == mConfirmBtn) {
			String realName = mRealName.getText().toString().trim();
			String idCard = mIdCard.getText().toString().trim();
			if (TextUtils.isEmpty(realName)) {
				Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(idCard)) {
				Toast.makeText(getContext(), "身份证号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (idCard.length() != 18) {
				Toast.makeText(getContext(), "请输入18位身份证号码", Toast.LENGTH_SHORT).show();
			} else {
				toSetFcm(getContext(), realName, idCard);
			}
		}
	}

	private void toSetFcm(final Context context, final String realName, final String idCard) {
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

			mAsyncTask = new AsyncTask<Void, String, String>() {

				@Override
				protected String doInBackground(Void... arg0) {
					// Runs off the UI thread and returns the server's raw response text for
					// onPostExecute to parse.
					return SystemService.getInstance().fcm(ZtBaseInfo.gAppId, realName, idCard);
				}

				@Override
				protected void onPostExecute(String result) {
					// The dialog and the busy flag are reset before parsing, so a later tap can
					// send again even when parsing fails.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					try {
						JSONObject obj = new JSONObject(result);
						// getInt throws if "ret" is missing; the catch shows the failure toast.
						int ret = obj.getInt("ret");
						if (ret == 1) {//成功
							// After this update, later reads of the session object see the new
							// value without another request.
							ZtBaseInfo.gSessionObj.setFcm("1");//更新本地缓存
							ZtChangeCenterView.back(getContext());
							// Refreshes the home page so it reflects the new state after this view
							// has closed.
							ZtPersonCenterFrgmentHomePage.getInstance().setFcmStuta();
						} else if (ret == -100) {//有报错信息
							// optString gives an empty string when "msg" is absent, so the toast
							// may be blank.
							Toast.makeText(context, obj.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached when the reply is not valid JSON or has no integer "ret".
						Toast.makeText(context, "发送请求失败", Toast.LENGTH_SHORT).show();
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
