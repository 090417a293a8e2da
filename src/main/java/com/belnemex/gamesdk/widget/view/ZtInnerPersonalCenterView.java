/*
 * Shows the account-management screen inside the shared pay frame, with four radio tabs that swap
 * singleton fragments into one container. Each resume sends gift, message and download requests
 * through SystemService, then clicks the tab whose code was saved in shared preferences. Results
 * come back on mPersonHandler, which stores the data and clicks the current tab again if it was
 * waiting for it. The tab code in mPage and the saved preference connect these steps: onClick sets
 * and saves the code, resume reads it back, and the handler compares against it.
 */
package com.belnemex.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.net.model.DownLoadFragmentJBean;
import com.belnemex.gamesdk.net.model.GiftFragmentJBean;
import com.belnemex.gamesdk.net.model.MsgFragmentJBean;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterCustomerServicePage;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterFrgmentGift;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterFrgmentHomePage;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterFrgmentMSG;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心view
 * 
 * 
 */
public class ZtInnerPersonalCenterView extends ZtFrameInnerView implements
		View.OnClickListener {
	/** 顶部左侧按钮。一般是返回按钮。 */
	private TextView mTitleLeftButton;
	/** 顶部标题文字。 */
	private TextView mTitleTextView;
	/** 整个界面。包括标题，内容等。 */
	private View mFrameView;
	/** 滚动视图。 */
	private ScrollView mScrollView;
	// 用于显示PersonalCenter数据的Fragment
	private FragmentTransaction mTransaction;
	/**
	 * Set at the end of initChildView; onClick, and so resume's clicks, use it to begin
	 * transactions, so the children must be set up before either runs.
	 */
	private FragmentManager mFragManager;

	// radiobutton
	private RadioButton mRbtnDownLoad;
	private RadioButton mRbtnMSG;
	private RadioButton mRbtnHomePage;
	private RadioButton mRbtnGift;

	private List<RadioButton> mRbtList;

	private RelativeLayout mFragment;

	/**
	 * The hosting Activity. The constructor's context must be an Activity or the cast throws.
	 */
	private Activity mActivity;
	/**
	 * Code of the tab last clicked: 10009 home, 10010 messages, 10011 gifts, 10012 download, or -1
	 * for any other view.
	 */
	private int mPage;
	private LinearLayout mPragressBar;

	private MsgFragmentJBean mMsgData;
	private GiftFragmentJBean mGiftData;
	private DownLoadFragmentJBean mDownloadData;
	private String mDevice_id;
	private String mGame_id;

	// 页面状态码
	private int HandleWhat_statu;

	public ZtInnerPersonalCenterView(Context context) {
		super(context);
		// The context is cast so the view can finish the Activity and reach its FragmentManager.
		mActivity = (Activity) context;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// 使用同一模版
		mFrameView = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_pay_frame"), null);
		View childView = inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_personal_center"), null);

		mScrollView = (ScrollView) mFrameView
				.findViewById(ResInstance.getInstance().getId(
						"belnemex_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(childView);

		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		View rootView = view;
		mTitleLeftButton = (TextView) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZtChangeCenterView.back(getContext());
				// Besides going back through ZtChangeCenterView, the left button also finishes the
				// hosting Activity.
				mActivity.finish();
			}
		});

		mPragressBar = (LinearLayout) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_ll_login_progress"));
		// -10000 is the same value initPersonData passes to each SystemService request after the
		// success code; once the handler has recorded it, the progress bar stays hidden.
		if (HandleWhat_statu == -10000) {
			mPragressBar.setVisibility(View.GONE);
		}
		mFragment = (RelativeLayout) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_personcenter_fragment"));

		mTitleTextView = (TextView) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_title_bar_title"));
		mTitleTextView.setText("账号管理");

		// 设置账户的名字。
		TextView textView = (TextView) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_current_account"));
		// The label shows the user name from the ZTSDK token, not the account that the pay chooser
		// shows.
		String username = ZTSDK.getInstance().getUToken().getUsername();
		textView.setText(username);

		mRbtnDownLoad = (RadioButton) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_personcenter_bbs"));
		mRbtnMSG = (RadioButton) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_personcenter_msg"));
		mRbtnHomePage = (RadioButton) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_personcenter_homepage"));
		mRbtnGift = (RadioButton) rootView.findViewById(ResInstance
				.getInstance().getId("belnemex_personcenter_gift"));
		// The list is built here, after all four buttons are found, so changeRbtnStatu can uncheck
		// the ones not tapped.
		addRadioButtonToList();

		mRbtnDownLoad.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnHomePage.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);

		mFragManager = mActivity.getFragmentManager();
	}

	@SuppressLint("HandlerLeak")
	private Handler mPersonHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Any message, whatever its code, shows the fragment container and hides the progress
			// bar before the code is recorded.
			mFragment.setVisibility(View.VISIBLE);
			mPragressBar.setVisibility(View.GONE);

			HandleWhat_statu = msg.what;
			switch (msg.what) {
			case 10005:// 消息数据获取成功
				mMsgData = (MsgFragmentJBean) msg.obj;
				// If the user opened the messages tab before its data arrived, mPage is already
				// 10010, so clicking it again now replaces the progress bar with the filled
				// fragment.
				if (mPage == 10010) {
					mRbtnMSG.performClick();
				}
				break;
			// 10006, 10015 and 10016 only refresh the stored data and never click a tab.
			case 10006:
				mMsgData = (MsgFragmentJBean) msg.obj;
				break;
			case 10007:// 礼包数据获取成功
				mGiftData = (GiftFragmentJBean) msg.obj;
				if (mPage == 10011) {
					mRbtnGift.performClick();
				}
				break;
			case 10008:// 下载数据获取成功
				mDownloadData = (DownLoadFragmentJBean) msg.obj;
				if (mPage == 10012) {
					mRbtnDownLoad.performClick();
				}
				break;
			case 10015:// 消息分页数据
				mMsgData = (MsgFragmentJBean) msg.obj;
				break;
			case 10016:// 礼包分页数据
				mGiftData = (GiftFragmentJBean) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void resume(boolean isShow, int gone) {
		// Data is requested again on every resume, and the tab is clicked before the replies
		// arrive, so a data tab first shows the progress bar until the handler clicks it again.
		initPersonData();
		// The saved value is the mPage written by onClick, so the screen reopens on the last tab
		// used; any other value clicks nothing.
		int num = ImageUtils.getIntKeyForValue(mActivity,
				"belnemex_personcenter_radiobutton_number");
		switch (num) {
		case 10009:// 点击HomePage
			mRbtnHomePage.performClick();
			break;
		case 10010:// 点击msgview
			mRbtnMSG.performClick();
			break;
		case 10011:// 点击giftview
			mRbtnGift.performClick();
			break;
		case 10012:// 点击DownLoadview
			mRbtnDownLoad.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Other tabs are unchecked by hand, and the tapped button keeps the state its own click
		// gave it.
		changeRbtnStatu(view);
		mTransaction = mFragManager.beginTransaction();
		// mPage starts at -1, so a view that matches no tab is saved as -1 and later resumes open
		// no tab.
		mPage = -1;
		if (view == mRbtnDownLoad) {
			mPage = 10012;// 点击DownLoadview
			mFragment.setVisibility(View.VISIBLE);
			// The download tab, found by the bbs id, shows the customer-service page and needs no
			// fetched data.
			mTransaction.replace(ResInstance.getInstance().getId(
					"belnemex_personcenter_fragment"), ZtPersonCenterCustomerServicePage.getInstance());
		}

		else if (view == mRbtnMSG) {
			mPage = 10010;// 点击msgview
			// With no message data yet, nothing is added to the transaction; the container is
			// hidden and the progress bar shown until message 10005 arrives.
			if (null != mMsgData) {
				ZtPersonCenterFrgmentMSG.getInstance().addData(mMsgData,
						mPersonHandler);
				mTransaction.replace(ResInstance.getInstance().getId(
						"belnemex_personcenter_fragment"), ZtPersonCenterFrgmentMSG.getInstance());
			} else {
				mPragressBar.setVisibility(View.VISIBLE);
				mFragment.setVisibility(View.GONE);
			}
		} else if (view == mRbtnHomePage) {
			mPage = 10009;// 点击HomePage
			mFragment.setVisibility(View.VISIBLE);
			mTransaction.replace(ResInstance.getInstance().getId(
					"belnemex_personcenter_fragment"), ZtPersonCenterFrgmentHomePage.getInstance());
		}

		else if (view == mRbtnGift) {
			mPage = 10011;// 点击giftview
			if (null != mGiftData) {
				ZtPersonCenterFrgmentGift.getInstance().addDataToFragment(
						mGiftData, mPersonHandler);
				mTransaction.replace(ResInstance.getInstance().getId(
						"belnemex_personcenter_fragment"), ZtPersonCenterFrgmentGift.getInstance());
			} else {
				mPragressBar.setVisibility(View.VISIBLE);
				mFragment.setVisibility(View.GONE);
			}
		}

		if (HandleWhat_statu == -10000) {
			mPragressBar.setVisibility(View.GONE);
		}

		// The tab code is saved on every click, including the clicks made by resume and the
		// handler.
		ImageUtils.setSharePreferences(getContext(),
				"belnemex_personcenter_radiobutton_number", mPage);

		// Activity已销毁时不再提交Fragment
		if (Build.VERSION.SDK_INT >= 17 && mFragManager.isDestroyed()) {
			Log.i("threadcontrol",
					"this activity has been destoryed but the thread is continue then don't commit");
		} else {
			// commitAllowingStateLoss lets the commit go through even after the Activity has saved
			// its state, and the transaction is dropped once committed.
			try {
				mTransaction.commitAllowingStateLoss();
				mTransaction = null;
			} catch (Exception e) {
			}

		}

	}

	// 把所有的radiobutton添加到radiobutton列表mRbtList
	private void addRadioButtonToList() {
		// The order of the list does not matter, since changeRbtnStatu compares each button
		// against the tapped view.
		mRbtList = new ArrayList<RadioButton>();
		mRbtList.add(mRbtnHomePage);
		mRbtList.add(mRbtnMSG);
		mRbtList.add(mRbtnGift);
		mRbtList.add(mRbtnDownLoad);
	}

	// 把没有被按下的radiobutton设置为unchecked状态
	private void changeRbtnStatu(View rbt) {
		// The list is null until initChildView has built it; in that case no button is unchecked.
		if (null != mRbtList) {
			for (int i = 0; i < mRbtList.size(); i++) {
				if (mRbtList.get(i) != rbt) {
					mRbtList.get(i).setChecked(false);
				}
			}
		}
	}

	// 为各Fragment请求数据
	private void initPersonData() {
		mGame_id = ZtBaseInfo.gAppId;
		// Each request sends the app id from ZtBaseInfo and the device parameters from Util.
		mDevice_id = Util.getDeviceParams(getContext());

		// The gift and message requests also send the session id, the token's user name and the
		// platform uid; their success codes, 10007 and 10005, are the codes the handler matches.
		SystemService.getInstance().getGiftData(mGame_id, mDevice_id,
				mPersonHandler, 10007,
				-10000, ZtBaseInfo.gSessionObj.getSessionid(),
				ZTSDK.getInstance().getUToken().getUsername(), ZtPlatform.getInstance().ztGetUid());

		SystemService.getInstance().getMsgData(mGame_id, mDevice_id,
				mPersonHandler, 10005,
				-10000, ZtBaseInfo.gSessionObj.getSessionid(),
				ZTSDK.getInstance().getUToken().getUsername(), ZtPlatform.getInstance().ztGetUid());

		// The download request sends only the ids and its codes, 10008 and -10000, without any
		// session or user data.
		SystemService.getInstance().getDownLoadData(mGame_id, mDevice_id,
				mPersonHandler, 10008,
				-10000);

	}

}
