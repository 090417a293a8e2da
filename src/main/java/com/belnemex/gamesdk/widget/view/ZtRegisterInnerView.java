/*
 * Builds and runs the account registration screen inside the SDK's framed dialog. getBaseView
 * produces the layout: it inflates one in portrait and assembles one in code otherwise.
 * initChildView then finds the fields and buttons by resource id and wires their listeners. The
 * register button validates the trimmed account and password and runs a background task; its
 * result code becomes a toast plus a code sent to the static register listener, and on success
 * login continues through the control center. The random-account button fetches a generated
 * account in the background and fills both fields, while the progress dialog, the running task and
 * the isRegistering flag are shared state that pause and onKeyDown reset.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtLoginControl;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.model.FastRegResult;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

/**
 * Acts as its own click listener for the title back button and both register buttons; onClick
 * tells them apart by object identity.
 */
public class ZtRegisterInnerView extends ZtFrameInnerView implements
		View.OnClickListener {
	
	/**
	 * Log tag used by onCancelled and onKeyDown.
	 */
	private static final String TAG = "ZtRegisterInnerView";
	private Button mRegisterButton;
	private Button mAutoRegisterButton;
	private EditText mRegisterAccount;
	private EditText mRegisterPassword;
	private TextView mTitleLeftButton;
	/**
	 * Text copied into the account field by initChildView; it starts empty and nothing in this
	 * class assigns it again.
	 */
	private String mAccountText = "";
	/**
	 * Kept current by the focus listener set in initChildView. A fetched random account is applied
	 * only while this is false, so text the user is typing is not overwritten.
	 */
	private boolean isAccountHasFocus = false;
	/**
	 * Activity本身
	 */
	private Activity mActivity;
	
	private ScrollView mScrollView;
	/**
	 * Last random-account result that was written into the fields.
	 */
	private FastRegResult fastResult;
	/**
	 * Stops toRegister from starting a second task while one runs, for example on a double tap. It
	 * is cleared in onPostExecute and in cancelAsyncTask; the latter covers cancellation, where
	 * onPostExecute never runs.
	 */
	private boolean isRegistering = false;
	
	/**
	 * Current progress dialog. After a successful registration it is replaced by the login dialog
	 * handed to the control center, so pause and onKeyDown then dismiss that one instead.
	 */
	private Dialog mProgressdialog = null;
	/**
	 * Holds only the registration task, so cancelAsyncTask can stop it.
	 */
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	
	public ZtRegisterInnerView(Activity activity) {
		super(activity);
		// Kept so getRandomAccount can pass the activity to the login control.
		mActivity = activity;
	}


	/**
	 * Root returned by getBaseView; in landscape its scroll view is removed and the hand-built
	 * layout is added in its place.
	 */
	private ViewGroup mFrameView;
	private CheckBox mShowPasswordCheckBox;
	@SuppressWarnings("deprecation")
	@Override
	protected View getBaseView(LayoutInflater layoutInflater) {
		// Inflated with a null parent, so layout params declared on the XML root are not applied
		// here.
		mFrameView = (ViewGroup) layoutInflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_frame"), null);
		Log.i("customui", "screenOrientation = " + ZtBaseInfo.screenOrientation);
		// The value 1, logged as portrait, takes the inflated layout; any other value builds the
		// landscape layout in code.
		if (ZtBaseInfo.screenOrientation == 1) {
			Log.i("customui", "竖屏");
			// 绑定registerview
			final View view = layoutInflater.inflate(
					ResInstance.getInstance().getLayout("belnemex_account_register_quick"), null);
			mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance().getId("belnemex_frame_scroll"));
			// Cleared first because a ScrollView accepts only one direct child.
			mScrollView.removeAllViews();
			mScrollView.addView(view);
			return mFrameView;
		} else {

			Log.i("customui", "横屏");
			
			// 初始化账号名提示栏
			LinearLayout promtlayout =  new LinearLayout(getContext());
			// The ids on these containers are the anchors for the RelativeLayout BELOW rules set
			// further down, so they must stay distinct.
			promtlayout.setId(ResInstance.getInstance().getId("belnemex_contorl_center_promtlayout"));
			promtlayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams promtparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 初始化提示文字
			TextView promttextview = new TextView(getContext());
			promttextview.setTextColor(Color.BLACK);
			promttextview.setTextSize(14);
			promttextview.setText(ResInstance.getInstance().getString("belnemex_register_account_prompt"));
			// 把账号名提示框包装到 外层的linearlayout中
			promtlayout.addView(promttextview, promtparams);
			
			
			
			
			// 初始化账号密码输入栏
			LinearLayout inputLayout =  new LinearLayout(getContext());
			inputLayout.setId(ResInstance.getInstance().getId("belnemex_contorl_center_inputlayout"));
			inputLayout.setOrientation(LinearLayout.VERTICAL);
			
			// 账号框  params
			LinearLayout.LayoutParams inputparams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
			inputparams1.gravity =  Gravity.CENTER_VERTICAL;
			inputparams1.setMargins(0, 0, 0, Util.DensityUtil.dip2px(getContext(), 3));
			// 密码框   params
			LinearLayout.LayoutParams inputparams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
			inputparams2.gravity =  Gravity.CENTER_VERTICAL;
			inputparams2.setMargins(0, Util.DensityUtil.dip2px(getContext(), 3), 0, Util.DensityUtil.dip2px(getContext(), 10));
			
			// 初始化 账号输入框layoutl
			LinearLayout usernameinputlayout = new LinearLayout(getContext());
			usernameinputlayout.setOrientation(LinearLayout.HORIZONTAL);
			usernameinputlayout.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_inputlayoutbg"));
			
			//初始化账号框提示
			LinearLayout.LayoutParams usernameinputtextiewparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			usernameinputtextiewparams.setMargins(Util.DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
			
			// 账号框文字
			TextView usernametextView = new TextView(getContext());
			usernametextView.setGravity(Gravity.CENTER_VERTICAL);
			usernametextView.setTextSize(16);
			usernametextView.setTextColor(0xffa8d2d1);
			usernametextView.setText("用户名:");
			
			// 把 刚才的 提示添加 到 账号输入框layoutl 中
			usernameinputlayout.addView(usernametextView, usernameinputtextiewparams);
			
			// 账号输入框 params
			LinearLayout.LayoutParams usernameeditextviiewparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			// 账号框
			EditText usernameeditextview = new EditText(getContext());
			// Horizontal padding is in raw pixels, while vertical padding is converted from 3 dp.
			usernameeditextview.setPadding(10, Util.DensityUtil.dip2px(getContext(), 3),
					10, Util.DensityUtil.dip2px(getContext(), 3));
			// initChildView looks up this id, and the ids given to the password field, checkbox
			// and both buttons, so changing one here breaks the wiring.
			usernameeditextview.setId(ResInstance.getInstance().getId("belnemex_account_register_account"));
			// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its fullscreen extract
			// editor, which it otherwise tends to do in landscape.
			usernameeditextview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			usernameeditextview.setGravity(Gravity.CENTER_VERTICAL);
			usernameeditextview.setBackgroundDrawable(null);
			usernameeditextview.setTextSize(16);
			usernameeditextview.setHint(ResInstance.getInstance().getString("belnemex_account_register_hint_account"));
			// 设置字符过滤
			usernameeditextview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),
					//英文、数字、下划线
					new LoginFilter.UsernameFilterGeneric() {
                // Keeps only ASCII letters, digits and underscore: indexOf returns -1 for anything
                // else, such as '-' or a Chinese character, and UsernameFilterGeneric drops that
                // character, so typing "ab-c" leaves "abc". The LengthFilter before it caps the
                // text at 12 characters.
                public boolean isAllowed(char c) {
                	String source = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
                    if (source.indexOf(c) != -1) {
                        return true;
                    }
                    return false;
                }
            }});
			// Moving focus down from the account field goes to the password field through its id.
			usernameeditextview.setNextFocusDownId(ResInstance.getInstance().getId("belnemex_account_register_password"));
			usernameeditextview.setSingleLine(true);
			usernameeditextview.setTextColor(0xffa8d2d1);
			usernameeditextview.setHighlightColor(0xffa8d2d1);
			// 把 账号框 添加 账号输入框laylout
			usernameinputlayout.addView(usernameeditextview, usernameeditextviiewparams);
			
			
			// 初始化密码输入框layout
			LinearLayout passwordintputlayout = new LinearLayout(getContext());
			// Both rows use the same background drawable, so they look alike.
			passwordintputlayout.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_inputlayoutbg"));
			passwordintputlayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// 密码框提示文字
			LinearLayout.LayoutParams passwordinputtextiewparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			passwordinputtextiewparams.setMargins(Util.DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
			passwordinputtextiewparams.gravity = Gravity.CENTER_VERTICAL;
			
			// 密码输入框textview
			TextView passwordtextView = new TextView(getContext());
			passwordtextView.setTextSize(16);
			passwordtextView.setGravity(Gravity.CENTER);
			passwordtextView.setText("密    码:");
			Log.i("customui", "initial view");
			passwordtextView.setTextColor(0xffa8d2d1);
			
			// 把密码框提示加到 密码框输入框layout里
			passwordintputlayout.addView(passwordtextView, passwordinputtextiewparams);
			
			// 密码输入框 params
			LinearLayout.LayoutParams passwordeditextviewparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Without this gravity the password EditText would sit at the top of its row.
			passwordeditextviewparams.gravity=Gravity.CENTER_VERTICAL;
			// 密码输入框 
			EditText passwordedittextview = new EditText(getContext());
			passwordedittextview.setPadding(10, Util.DensityUtil.dip2px(getContext(), 3),
					10, Util.DensityUtil.dip2px(getContext(), 3));
			// This id is also the account field's next-focus-down target and the lookup key for
			// mRegisterPassword.
			passwordedittextview.setId(ResInstance.getInstance().getId("belnemex_account_register_password"));
			passwordedittextview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			passwordedittextview.setGravity(Gravity.CENTER_VERTICAL);
			passwordedittextview.setTextSize(16);
			passwordedittextview.setBackgroundDrawable(null);
			passwordedittextview.setHint(ResInstance.getInstance().getString("belnemex_account_register_hint_password"));
			// 设置字符过滤
			passwordedittextview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),
					//英文、数字
					new LoginFilter.UsernameFilterGeneric() {
                // Same rule as the account filter without the underscore: letters and digits only,
                // still capped at 12 characters.
                public boolean isAllowed(char c) {
                	String source = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    if (source.indexOf(c) != -1) {
                        return true;
                    }
                    return false;
                }
            }});
			passwordedittextview.setSingleLine(true);
			passwordedittextview.setTextColor(0xffa8d2d1);
			passwordedittextview.setHighlightColor(0xffa8d2d1);
			
			// 输入框添加进密码框
			passwordintputlayout.addView(passwordedittextview, passwordeditextviewparams);
			
			// 密码框layout添加到 inputlayout
			inputLayout.addView(usernameinputlayout, inputparams1);
			// The account row is added first, so it sits above the password row in the vertical
			// layout.
			inputLayout.addView(passwordintputlayout, inputparams2);
			
			
			// 初始化条款layout
			RelativeLayout clauselayout = new RelativeLayout(getContext());
			clauselayout.setId(ResInstance.getInstance().getId("belnemex_contorl_center_clauselayout"));
			
			// 初始化checkbox params
			RelativeLayout.LayoutParams  checkBoxParams = new RelativeLayout.LayoutParams
					(Util.DensityUtil.dip2px(getContext(), 25), Util.DensityUtil.dip2px(getContext(), 25));
			checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			//  初始化checkbox
			CheckBox selectshowpasswordCheckBox = new CheckBox(getContext());
			// The transparent button drawable hides the default box, so only the background
			// selector shows the checked state.
			selectshowpasswordCheckBox.setButtonDrawable(android.R.color.transparent);   
			selectshowpasswordCheckBox.setId(ResInstance.getInstance().getId("belnemex_account_register_show_password"));
			selectshowpasswordCheckBox.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_square_checkbox_button"));
			// Starts checked. The listener that switches the password's input type is attached
			// later in initChildView, so this initial state does not change the input type by
			// itself.
			selectshowpasswordCheckBox.setChecked(true);
			clauselayout.addView(selectshowpasswordCheckBox, checkBoxParams);
			
			
			// 初始化显示密码文字 params
			RelativeLayout.LayoutParams showPasswordTextParams = new RelativeLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			showPasswordTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// RIGHT_OF anchors the label to the checkbox's id, which was set above.
			showPasswordTextParams.addRule(RelativeLayout.RIGHT_OF, ResInstance.getInstance().getId("belnemex_account_register_show_password"));
			showPasswordTextParams.setMargins(Util.DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
			// 显示密码文字
			TextView showpassword = new TextView(getContext());
			showpassword.setTextSize(16);
			showpassword.setText("显示密码");
			clauselayout.addView(showpassword, showPasswordTextParams);
			
			
			
			// 初始化按钮layout
			LinearLayout buttomLayout = new LinearLayout(getContext());
			buttomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			buttomLayout.setId(ResInstance.getInstance().getId("belnemex_contorl_center_buttomlayout"));
			buttomLayout.setOrientation(LinearLayout.HORIZONTAL);
			// 随机账号button  
			LinearLayout.LayoutParams randomaccountParams = new LinearLayout.LayoutParams(Util.DensityUtil.dip2px(getContext(), 150),LayoutParams.MATCH_PARENT);
			randomaccountParams.setMargins(0, 0, Util.DensityUtil.dip2px(getContext(), 100), 0);
			randomaccountParams.gravity = Gravity.CENTER;
			randomaccountParams.setMargins(0, 0, Util.DensityUtil.dip2px(getContext(), 100), 0);
			// 初始化按钮
			mAutoRegisterButton = new Button(getContext());
			// Assigned to the field here and then looked up again by this id in initChildView.
			mAutoRegisterButton.setId(ResInstance.getInstance().getId("belnemex_register_login_button"));
			mAutoRegisterButton.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_register_auto_selector_new"));
			mAutoRegisterButton.setTextColor(Color.WHITE);
			mAutoRegisterButton.setTextSize(16);
			mAutoRegisterButton.setText("随机账号");
			// 现随机账号button加入进buttonlayout
			buttomLayout.addView(mAutoRegisterButton, randomaccountParams);
			
			
			// 注册button  
			LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(Util.DensityUtil.dip2px(getContext(), 150),LayoutParams.MATCH_PARENT);
			registerParams.gravity = Gravity.CENTER;
			registerParams.setMargins(Util.DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
			
			// 初始化按钮
			Button registerButton = new Button(getContext());
			registerButton.setId(ResInstance.getInstance().getId("belnemex_register_button"));
			registerButton.setBackgroundResource(ResInstance.getInstance().getDrawable("belnemex_login_to_register_selector"));
			registerButton.setText("注册");
			registerButton.setTextColor(Color.WHITE);
			registerButton.setTextSize(16);
			buttomLayout.addView(registerButton, registerParams);
			
			// 把ScrollView拿去
			mScrollView = (ScrollView) mFrameView.findViewById(ResInstance.getInstance()
					.getId("belnemex_frame_scroll"));
			// The scroll view is removed before measuring, so the measured height covers only what
			// remains of the frame.
			mFrameView.removeView(mScrollView);
			// 做一个横屏布局
			RelativeLayout parentLayout = new RelativeLayout(getContext());
			parentLayout.setPadding(10, 10, 10, 10);
			
			// Passing 0 for both specs means UNSPECIFIED with size 0, so the frame reports its
			// natural size.
			mFrameView.measure(0, 0);
			Log.i("test","the mFrameView height is " + mFrameView.getMeasuredHeight());
			
			Util.GetScreenParams.getHeight(getContext());
			Log.i("test","the parent height is " + (Util.GetScreenParams.getHeight(getContext()) - mFrameView.getMeasuredHeight()));
			
			// Space left for the form is the screen height minus the frame. A 720 px screen and a
			// 120 px frame give 600, so the prompt and button rows get 600/8 = 75 px each and the
			// input block (600/8)*3 = 225 px. The division runs first, so 601 still gives 75 and
			// 225.
			int parentheight = Util.GetScreenParams.getHeight(getContext()) - mFrameView.getMeasuredHeight();
			
			RelativeLayout.LayoutParams promtLayoutParams = new RelativeLayout.LayoutParams
					(LayoutParams.MATCH_PARENT, (parentheight/8));
			promtLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(), 10), Util.DensityUtil.dip2px(getContext(), 10), Util.DensityUtil.dip2px(getContext(), 10), 0);
			promtlayout.setOrientation(LinearLayout.VERTICAL);
			parentLayout.addView(promtlayout, promtLayoutParams);
			
			RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams
					(LayoutParams.MATCH_PARENT, (parentheight/8)*3);
			// Places the input block under the prompt through the id set on promtlayout.
			inputLayoutParams.addRule(RelativeLayout.BELOW, ResInstance.getInstance().getId("belnemex_contorl_center_promtlayout"));
			inputLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(), 10), 0, Util.DensityUtil.dip2px(getContext(), 10), 0);
			inputLayout.setOrientation(LinearLayout.VERTICAL);
			parentLayout.addView(inputLayout, inputLayoutParams);
			
			RelativeLayout.LayoutParams clauseLayoutParams = new RelativeLayout.LayoutParams
					(LayoutParams.MATCH_PARENT, Util.DensityUtil.dip2px(getContext(), 25));
			// Places the checkbox row under the input block.
			clauseLayoutParams.addRule(RelativeLayout.BELOW, ResInstance.getInstance().getId("belnemex_contorl_center_inputlayout"));
			clauseLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(), 15), Util.DensityUtil.dip2px(getContext(), 10), Util.DensityUtil.dip2px(getContext(), 15), 0);
			parentLayout.addView(clauselayout, clauseLayoutParams);
			
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams
					(LayoutParams.MATCH_PARENT, (parentheight/8));
			buttonLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(), 20), 0, Util.DensityUtil.dip2px(getContext(), 20), Util.DensityUtil.dip2px(getContext(), 20));
			// The button row is pinned to the parent's bottom rather than placed below the
			// checkbox row.
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			parentLayout.addView(buttomLayout, buttonLayoutParams);
			 
			
			LinearLayout.LayoutParams framLayoutParams = new LinearLayout.LayoutParams
					(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Fills the frame with the landscape layout in the slot the scroll view held.
			mFrameView.addView(parentLayout, framLayoutParams);
			return mFrameView;
		

		}
		
	}

	@Override
	protected void initVariable() {
		// Turns off two flags inherited from the base view; what they do is decided there.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		// These lookups expect the ids assigned in getBaseView. findViewById returns null for an
		// id it cannot find, and the listener calls that follow would then throw.
		mTitleLeftButton = (TextView) view
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_title_bar_button_left"));
		mTitleLeftButton.setText(ResInstance.getInstance().getString(
				"belnemex_topbar_ret"));
		mTitleLeftButton.setOnClickListener(this);
		((TextView) view.findViewById(ResInstance.getInstance().getId(
				"belnemex_title_bar_title"))).setText(ResInstance.getInstance()
						.getString("belnemex_register_text"));
		mRegisterAccount = (EditText) view.findViewById(ResInstance
				.getInstance().getId("belnemex_account_register_account"));
		mRegisterPassword = (EditText) view.findViewById(ResInstance
				.getInstance().getId("belnemex_account_register_password"));
		mRegisterButton = (Button) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_register_button"));
		mRegisterButton.setOnClickListener(this);
		mAutoRegisterButton = (Button) view.findViewById(ResInstance.getInstance()
				.getId("belnemex_register_login_button"));
		mAutoRegisterButton.setOnClickListener(this);
		// Prefills the account field from mAccountText.
		mRegisterAccount.setText(mAccountText);
		mRegisterAccount
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Records focus so getRandomAccount knows whether the user is editing the account.
				isAccountHasFocus = hasFocus;
			}
		});
		
		
		// 显示密码checkbox
		mShowPasswordCheckBox = (CheckBox) view
				.findViewById(ResInstance.getInstance().getId("belnemex_account_register_show_password"));
		
		// Checked shows the password as plain text and unchecked masks it. setInputType replaces
		// the whole type, so TYPE_CLASS_TEXT is repeated in both branches.
		mShowPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				
			}
		});
	}

	/**
	 * Nothing is refreshed when the view resumes.
	 */
	@Override
	protected void resume(boolean isNewIntentOrResume, int actionEvent) {
	}

	public void onClick(View view) {
		if (mRegisterButton == view) {
			// The same trimmed strings are validated and then passed to toRegister, so surrounding
			// spaces are never sent.
			if (checkInput(mRegisterAccount.getText().toString()
					.trim(), mRegisterPassword.getText().toString().trim())) {
				toRegister(getContext(), mRegisterAccount.getText()
						.toString().trim(), mRegisterPassword.getText()
						.toString().trim());
			} else {
				Toast.makeText(
						getContext(),
						ResInstance.getInstance().getString("belnemex_error_input"),
						Toast.LENGTH_SHORT).show();
			}
		} else if (view == mTitleLeftButton) {
			// Sends the exit code to the listener before navigating back.
			exitRegister();

			ZtChangeCenterView.back(getContext());

		} else if (view == mAutoRegisterButton) {
			getRandomAccount(mActivity);
		}
	}

	/*
	 * 验证 用户名密码是否合法
	 */
	public boolean checkInput(String account, String password) {
		// Only emptiness is checked: an empty or all-space value, already trimmed by onClick,
		// fails. Character set and length are left to the input filters.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			return false;
		}
		return true;
	}

	/*
	 * 开始注册
	 */
	private void toRegister(final Context context,
			final String account,final String password) {
		
		// A second tap while a task runs does nothing, because the flag is set before the task
		// starts.
		if(!isRegistering){
			isRegistering = true;
			// Continuation is switched on before starting, so the success branch goes on to login
			// unless the flag is turned off while the task runs.
			ZtControlCenter.getInstance()
			.setContinue(true);
			// The dialog is shown before the task starts, so the user sees progress for the whole
			// request.
			mProgressdialog = new CustProgressDialog(
					getContext(),
					ResInstance.getInstance().getStyle("belnemex_LoginDialog"),getContext().getString(ResInstance.getInstance().getString("belnemex_is_registering")));
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
				protected Integer doInBackground(Void... arg0) {

					// Runs on a background thread and returns a status code that onPostExecute
					// interprets.
					return ZtLoginControl.getInstance()
							.startRegister(context,
									account,
									password);
				}

				@Override
				protected void onPostExecute(final Integer result) {
					// Runs on the UI thread. The dialog is dismissed and the guard cleared first,
					// so every branch below leaves the view ready for another attempt.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isRegistering = false;
					// Each listed failure code, and any unlisted value, sends -260 to the
					// listener; only -92 sends 1.
					switch (result) {
					case -99:
						//网络异常
						Toast.makeText(getContext(), ResInstance.getInstance().getString("belnemex_network_error"), Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					case -95:
						//注册信息已存在
						Toast.makeText(getContext(), ResInstance.getInstance().getString("belnemex_register_already_exist"), Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					case -94:
						//输入格式有误
						Toast.makeText(getContext(), ResInstance.getInstance().getString("belnemex_input_form_error"), Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					case -93:
						//未知错误
						Toast.makeText(getContext(), ResInstance.getInstance().getString("belnemex_unknown_error"), Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					case -92:
						Toast.makeText(
								getContext(),
								ResInstance.getInstance().getString("belnemex_register_success"),
								Toast.LENGTH_SHORT).show();
						// 注册成功，继续登录
						if(ZtControlCenter
								.getInstance().isContinue()){
							// A new login dialog replaces the registration one in mProgressdialog.
							// It is handed to the control center, which continues login with the
							// same account and password.
							mProgressdialog = new CustProgressDialog(getContext(), ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
									getContext().getString(ResInstance.getInstance().getString("belnemex_is_logining")));
							//将mDialog传到管理类中
							ZtControlCenter.getInstance().setmDialog(mProgressdialog);
							//当登录成功的时候和注册成功之后走统一的流程
							ZtControlCenter.getInstance().registerSuccess(account, password,true);
						}else{
							// When continuation is off, it is set back to true so the next attempt
							// continues by default; the listener still receives 1.
							ZtControlCenter
								.getInstance().setContinue(true);
						}
						callRegisterListener(1);
						break;
					default:
						callRegisterListener(-260);
						break;
					}
					super.onPostExecute(result);
				}
				
				@Override
				protected void onCancelled() {
					// After a cancel, AsyncTask calls this instead of onPostExecute, so clearing
					// isRegistering depends on cancelAsyncTask.
					Log.i(TAG, "onCancelled");
					super.onCancelled();
				}
			};
			mAsyncTask.execute();
		}

		
	}
	/**
	 * Returns whether cancel succeeded, which is false when no task exists or it has already
	 * finished. The field and the guard are reset either way, so a new registration can start.
	 */
	private boolean cancelAsyncTask() {
		boolean result = false;
		if (mAsyncTask != null) {
			// Passing true allows the running background thread to be interrupted.
			result = mAsyncTask.cancel(true);
		}
		mAsyncTask = null;
		isRegistering = false;
		return result;
	}
	/**
	 * Any key dismisses the dialog and cancels the registration task; only the back key also
	 * reports exit with -1. The event is then passed to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitRegister();
		}
		Log.i(TAG, "ZtRegisterInnerView:onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so a single value is shared by every instance; it is set through setCheckBoxStute.
	 */
	private static boolean mIsCheck = true;

	public static void setCheckBoxStute(boolean isCheck) {
		mIsCheck = isCheck;
	}

	/**
	 * Fetches a generated account and password off the UI thread and fills both fields with them.
	 */
	private void getRandomAccount(final Context context) {
		
		
		// This local task is not the mAsyncTask field, so cancelAsyncTask, pause and onKeyDown do not
		// cancel it.
		AsyncTask<Void, Integer, FastRegResult> randomAccountTask = new AsyncTask<Void, Integer, FastRegResult>() {
			@Override
			protected FastRegResult doInBackground(Void... arg0) {
				return ZtLoginControl.getInstance().getRandomAccount(context);
			}

			@Override
			protected void onPostExecute(final FastRegResult result) {
				// A null result is reported to the user as a network problem.
				if(result == null){
					Toast.makeText(getContext(), "网络异常，请检查后重试！", Toast.LENGTH_SHORT).show();
				}else{
					Log.i("getRandomAccount","result: " + result.getUname());
					if (result != null && !TextUtils.isEmpty(result.getUname())) {
						// The result is applied only while the account field lacks focus;
						// otherwise it is dropped.
						if ( !isAccountHasFocus) {

							fastResult = result;
							if (mRegisterAccount != null) {
								mRegisterAccount.setText(fastResult.getUname());
							}
							if (mRegisterPassword != null) {
								mRegisterPassword.setText(fastResult.getPwd());
							}
							if (fastResult != null && fastResult.getUname() != null) {
								// Same continuation handling as a successful registration: a login
								// dialog is built and handed to the control center, without show
								// being called on it here.
								if(ZtControlCenter
										.getInstance().isContinue()){
									mProgressdialog = new CustProgressDialog(getContext(), ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
											getContext().getString(ResInstance.getInstance().getString("belnemex_is_logining")));
									//将mDialog传到管理类中
									ZtControlCenter.getInstance().setmDialog(mProgressdialog);
								}else{
									// Resets continuation to true when it was off, matching the
									// registration success branch.
									ZtControlCenter
										.getInstance().setContinue(true);
								}
								
								
							} else {
								Toast.makeText(getContext(), "没有获得默认账号", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				
				super.onPostExecute(result);
			}
		};
		randomAccountTask.execute();
	}
	
	/**
	 * Dismisses the dialog and cancels the registration task before the base class pauses, so no
	 * result arrives after the view is paused.
	 */
	@Override
	protected void pause() {
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		super.pause();
	}


	private void exitRegister() {
		// Sends -1 to the listener; used by both the title back button and the back key.
		callRegisterListener(-1);
	}
	/**
	 * Posts the code as the message's what value on the static handler. Nothing is sent when no
	 * handler is set.
	 */
	private void callRegisterListener(int resultCode) {
		if (ZtCallBackListener.mRegisterListener != null) {
			ZtCallBackListener.mRegisterListener.sendEmptyMessage(resultCode);
		}
	}

}
