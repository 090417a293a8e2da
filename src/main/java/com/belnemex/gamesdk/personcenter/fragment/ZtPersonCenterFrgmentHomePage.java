/*
 * Builds the personal-center home screen from a layout found by name through ResInstance. Once the
 * activity exists, it wires a logout button and three rows: password, phone binding and Fcm.
 * Tapping a row sends a fixed code to ZtChangeCenterView.toShowNextView. The phone and Fcm rows
 * take their status text from the global session object and stop being clickable when the session
 * flag is "1". Other code uses the shared instance from getInstance to call setFcmStuta or
 * onBindPhoneSucListener, which flip those rows to their done state.
 */
package com.belnemex.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;

public class ZtPersonCenterFrgmentHomePage extends Fragment implements View.OnClickListener,ZtListeners.OnBindPhoneSucListener{
	/**
	 * Created lazily and handed out by getInstance, so every caller reaches the same fragment
	 * object and its view fields.
	 */
	private static ZtPersonCenterFrgmentHomePage mPersonCenterFrgmentHomePage;
	private TextView mbindPhoenStatus;
	private LinearLayout mChangePwdLayout;
	private LinearLayout mBindPhoneLayout;
	private LinearLayout mFcmLayout;
	private TextView mFcmStatus;
	
 
	/**
	 * The method is synchronized, so two threads calling it at once cannot each create an
	 * instance.
	 */
	public static synchronized ZtPersonCenterFrgmentHomePage getInstance() {
		   if (mPersonCenterFrgmentHomePage == null) {
			   mPersonCenterFrgmentHomePage = new ZtPersonCenterFrgmentHomePage();
		   }
		return mPersonCenterFrgmentHomePage;
	}
	/**
	 * 系统收到防沉迷结果，修改个人中心的认证状态
	 */
	public void setFcmStuta(){
		// The view fields stay null until initView has run, so a call that arrives before the view
		// exists does nothing.
		if (mFcmLayout!=null && mFcmStatus!=null) {
			// This sets the same text and non-clickable state that initView uses for an Fcm flag
			// of "1", so the row cannot be tapped again.
			mFcmStatus.setText("\u5df2\u8ba4\u8bc1");
			mFcmLayout.setClickable(false);
		}
	}
 
 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return inflater.inflate(ResInstance.getInstance().getLayout("belnemex_personcenter_homepage_fragment"), null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here because getView() returns the layout inflated in onCreateView.
		initView(getView());
	}
	private void initView(View paramView) {
		  Button tv_logout_account = (Button) paramView.findViewById(ResInstance.getInstance().getId("belnemex_logout_account"));
		  tv_logout_account.setText("\u6ce8\u9500\u8d26\u53f7");
		  tv_logout_account.setTextSize(20);
		  tv_logout_account.setTextColor(0xffffffff);
		  tv_logout_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZtPlatform.getInstance().ztLogout(getActivity(),new ZtCallBackListener.OnCallbackListener() {
					@Override
					public void callback(final int code) {
						// The center view is sent back before the UI work is posted, whatever the
						// result code.
						ZtChangeCenterView.back(getActivity());
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (code == -82) {
									//注销成功时，销毁悬浮窗
							        ZtFloatView.getInstance().onDestroyFloatView();
								}
								// Every result code, not only -82, goes to the login process
								// listener when one is registered.
								if (ZtCallBackListener.mOnLoginProcessListener != null) 
								{ 
									ZtCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code); 
								} 
							}
						});
					}
				});
			}
		});
		  mChangePwdLayout = (LinearLayout) paramView.findViewById(ResInstance.getInstance().getId("belnemex_personal_center_changepwd_layout"));
		  mChangePwdLayout.setOnClickListener(this);
		  mBindPhoneLayout = (LinearLayout) paramView.findViewById(ResInstance.getInstance().getId("belnemex_personal_center_changebindphone_layout"));
		  mBindPhoneLayout.setOnClickListener(this);
		  mFcmLayout = (LinearLayout) paramView.findViewById(ResInstance.getInstance().getId("belnemex_personal_center_fcm_layout"));
		  mFcmLayout.setOnClickListener(this);
		  mbindPhoenStatus = (TextView) paramView.findViewById(ResInstance.getInstance().getId("belnemex_personal_center_changebindphone_status"));
		  mFcmStatus = (TextView) paramView.findViewById(ResInstance.getInstance().getId("belnemex_personal_center_fcm_status"));
		  
		  // The getter's result is compared by equals, so it must not be null. A value of "1"
		  // disables the row, and any other value leaves it clickable with the other text.
		  if (ZtBaseInfo.gSessionObj.getBindPhone().equals("1")) {
			  mbindPhoenStatus.setText("\u5df2\u7ed1\u5b9a");
			  mBindPhoneLayout.setClickable(false);
		  }else{
			  mbindPhoenStatus.setText("\u672a\u7ed1\u5b9a");
		  }
		  if (ZtBaseInfo.gSessionObj.getFcm().equals("1")) {
			   mFcmStatus.setText("\u5df2\u8ba4\u8bc1");
			   mFcmLayout.setClickable(false);
		  }else{
			   mFcmStatus.setText("\u672a\u8ba4\u8bc1");
		  }
		  
	}
	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the stored layouts, and each passes its own fixed
		// code unchanged.
		if (v == mChangePwdLayout) {
			ZtChangeCenterView.toShowNextView(602);
		}else if (v == mBindPhoneLayout) {
			ZtChangeCenterView.toShowNextView(603);
		}else if (v == mFcmLayout) {
			ZtChangeCenterView.toShowNextView(608);
		}
	}
	@Override
	public void onBindPhoneSucListener() {
		// This may only run after initView has set these fields, because there is no null check
		// here.
		mbindPhoenStatus.setText("\u5df2\u7ed1\u5b9a");
		mBindPhoneLayout.setClickable(false);
	}
}
