/*
 * Shows the change-password screen inside the SDK frame view. A tap on confirm checks the three
 * trimmed fields locally: none may be empty, the new password must match the confirmation, and it
 * must differ from the old one. Only then does the view call toChangePwd, passing the username
 * from the SDK's current token. toChangePwd runs ZtLoginControl.startChangePassword on an
 * AsyncTask behind a progress dialog, guarded by isChanging. The returned status selects a toast;
 * on success the new password is saved to shared preferences and the view navigates back.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtLoginControl;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

public class ZtInnerChangePwdView extends ZtFrameInnerView implements View.OnClickListener{
	
	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mConfirmPwdEdit;
	private Button mConfirmBtn;
	
	private View mFrameView;
	private ScrollView mScrollView;
	
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private Dialog mProgressdialog = null;
	/**
	 * True from the start of a request until onPostExecute clears it; toChangePwd ignores calls
	 * while it is set.
	 */
	private boolean isChanging = false;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;

	public ZtInnerChangePwdView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The frame layout is returned as the root, and the change-password layout replaces the
		// contents of its scroll view.
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_frame"), null);
		View view = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_changepwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
		// A ScrollView accepts only one direct child, so it is emptied before the form is added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// The base-class title and scroll options are switched off because the frame layout
		// supplies both.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View rootView) {
		mTitleLeftButton = (TextView) rootView
				.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZtChangeCenterView.back(getContext());

			}
		});
		mTitleTextView = (TextView) rootView.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_title"));
		mTitleTextView.setText(ResInstance.getInstance().getString("belnemex_changepwd_title"));
		mOldPwdEdit = (EditText) rootView.findViewById(ResInstance.getInstance().getId("belnemex_changepwd_old_pwd"));
		mNewPwdEdit = (EditText) rootView.findViewById(ResInstance.getInstance().getId("belnemex_changepwd_new_pwd"));
		mConfirmPwdEdit = (EditText) rootView.findViewById(ResInstance.getInstance().getId("belnemex_changepwd_confirm_pwd"));
		mConfirmBtn = (Button) rootView.findViewById(ResInstance.getInstance().getId("belnemex_changepwd_confirm_btn"));
		
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isHide, int result) {
		
		
	}
    @Override
	public void onClick(View v) {
		if(v == mConfirmBtn){
			// Trimming drops leading and trailing spaces from the passwords before they are
			// compared and sent, so a field of spaces alone counts as empty.
			String oldpwd = mOldPwdEdit.getText().toString().trim();
			String newpwd = mNewPwdEdit.getText().toString().trim();
			String confirmpwd = mConfirmPwdEdit.getText().toString().trim();
			// The checks run in order and stop at the first failure, so only one toast appears.
			// For example, old "abc123", new "abc123" and confirm "abc123" pass the match check
			// and are then rejected as unchanged.
			if(TextUtils.isEmpty(oldpwd)){
				Toast.makeText(getContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(newpwd)){
				Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(confirmpwd)){
				Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(!newpwd.equals(confirmpwd)){
				Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
			}else if(oldpwd.equals(newpwd)){
				Toast.makeText(getContext(), "新旧密码不能一样", Toast.LENGTH_SHORT).show();
			}else{
				// The account name comes from the current SDK token, not from an input field.
				toChangePwd(getContext(), ZTSDK.getInstance().getUToken().getUsername(), oldpwd, newpwd);
			}
		}
		
	}
    

    private void toChangePwd(final Context context, final String account, final String password, final String newpassword) {
		// A tap while a change is in flight is ignored without feedback.
		if (!isChanging) {
			isChanging = true;
			ZtControlCenter.getInstance().setContinue(true);

			mProgressdialog = new CustProgressDialog(getContext(), ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
					getContext().getString(ResInstance.getInstance().getString("belnemex_progress_wait")));
			mProgressdialog.show();
			
			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					// Runs off the UI thread; the integer status it returns drives the switch in
					// onPostExecute.
					return ZtLoginControl.getInstance().startChangePassword(context, account, password, newpassword);
				}

				@Override
				protected void onPostExecute(Integer result) {
					// The dialog is closed and the guard is cleared before the result is read, so
					// every status code leaves the form usable again.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;

					// A result of 1 is success. The values -7, -8 and -9 map to not logged in, a
					// bad password format and a wrong old password. Any other value gets the
					// generic failure toast.
					switch (result) {

					case 1:
						Toast.makeText(getContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
						// The saved password under the belnemex_password key is overwritten with
						// the new value before the view closes.
						ImageUtils.setSharePreferences(getContext(), "belnemex_password",newpassword);
						ZtChangeCenterView.back(getContext());

						break;
					case -7:
						Toast.makeText(getContext(), "请先登录再进行操作", Toast.LENGTH_SHORT).show();
						break;
					case -8:

						Toast.makeText(getContext(), "密码格式不符合要求，应由6-18位字母和数字组合！", Toast.LENGTH_SHORT).show();

						break;
					case -9:

						Toast.makeText(getContext(), "旧密码输入错误", Toast.LENGTH_SHORT).show();

						break;
					default:
						Toast.makeText(getContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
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
