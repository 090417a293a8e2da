/*
 * Shows the payment-method chooser and sends a tap on one of its six buttons on to the next pay
 * page. The currency and exchange rate live in the static mCoinInfo, which the first instance
 * loads from shared preferences. A tap goes ahead only when that rate is present, or when the card
 * button was tapped. The chosen method is kept in the static mPayType, which other code can read
 * or set through its accessors, and each resume clears the global pay-callback flag.
 */
package com.belnemex.gamesdk.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.alipay.ZtPayType;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.model.CoinInfo;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

/**
 * 支付中心，内容界面。
 * 
 */
public class ZtInnerPayCenterView extends ZtFrameInnerView implements
		android.view.View.OnClickListener {

	private static final String TAG = "ZtPayCenterView";
	/**
	 * 记录当前的币种及汇率信息。
	 */
	public static CoinInfo mCoinInfo = null;

	/**
	 * 当前ZtPayType 。表示用户选择的方式。
	 */
	private static ZtPayType mPayType = ZtPayType.maxError;

	public static ZtPayType getmPayType() {
		return mPayType;
	}

	/**
	 * Because the field is static, this changes the choice seen by every instance, and the next
	 * accepted onClick overwrites it.
	 */
	public static void setmPayType(ZtPayType mPayType) {
		ZtInnerPayCenterView.mPayType = mPayType;
	}

	/** 支付宝支付 。 */
	private TextView mAlipayButton;
	/** 联通充值 。 */
	private TextView mUnicomButton;
	/** 移动充值 。 */
	private TextView mMobileButton;
	/** 电信充值 。 */
	private TextView mTelecomButton;
	/** J卡充值 。 */
	private TextView mJCardButton;
	/** 点卡充值。 */
	private TextView mZantaibutton;

	public ZtInnerPayCenterView(Context context) {
		super(context);
		// The coin info is read only while the static field is still null, so later instances keep
		// the value the first one loaded and do not read preferences again.
		if (mCoinInfo == null)
			mCoinInfo = ImageUtils
					.getCoinInfoFromSharePreferences(context);
		Log.i(TAG, "ZtInnerPayCenterView: cioninfo:" + mCoinInfo.getName()
				+ "|" + mCoinInfo.getExchange_rate());
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_pay_frame"), null);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isTitleLeftVisible = false;
		mTitleText = "";
		isTitleRightVisible = false;
		mOnclickListener = null;

		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		// Ids are looked up by name through ResInstance, and all six buttons share this view as
		// their listener, so onClick tells them apart by reference.
		mAlipayButton = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_alipayButton"));
		mMobileButton = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_mobileButton"));
		mUnicomButton = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_unicomButton"));
		mJCardButton = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_jCardButton"));
		mTelecomButton = (TextView) view
				.findViewById(ResInstance.getInstance().getId("belnemex_telecomButton"));
		mZantaibutton = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_mzantaiButton"));

		mAlipayButton.setOnClickListener(this);
		mMobileButton.setOnClickListener(this);
		mUnicomButton.setOnClickListener(this);
		mJCardButton.setOnClickListener(this);
		mTelecomButton.setOnClickListener(this);
		mZantaibutton.setOnClickListener(this);

		// 处理返回按钮。
		view.findViewById(ResInstance.getInstance().getId("belnemex_title_bar_button_left"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The back button in the title bar returns through ZtChangeCenterView
						// instead of leaving the platform.
						ZtChangeCenterView.back(getContext());
					}
				});

		// 设置账户的名字。
		TextView textView = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_current_account"));
		// The account label is filled once, when the children are set up, not on each resume.
		textView.setText(ZtControlCenter.getInstance().getAccount(getContext()));
	}

	@Override
	protected void resume(boolean fromBack, int resumeCode) {
		// 每次重新回到主界面时都需要重置支付回调状态位
		Log.i(TAG, "set gIsPayCallback = false");
		// ZtInnerPayPassView sets this flag to true on any tap, so clearing it here makes each
		// return to the chooser start with it false.
		ZtBaseInfo.gIsPayCallback = false;
	}

	/**
	 * 支付中心，选择界面。
	 */
	@Override
	public void onClick(View v) {

		// Continues when the exchange rate is known, and always continues for mZantaibutton. Only
		// the Alipay and mobile buttons choose a type; the others, which have no page of their
		// own, clear the static type so an earlier choice doesn't open instead.
		if (checkRateInfo(mCoinInfo) || v == mZantaibutton) {

			// 设置选择的支付方式。
			if (v == mAlipayButton) {
				mPayType = ZtPayType.zhifubao;
			} else if (v == mMobileButton) {
				mPayType = ZtPayType._belnemexWeb;
			} else {
				mPayType = ZtPayType.maxError;
			}

			// Navigation happens only for zhifubao (9002) and upmp (9003). Any other type,
			// including _belnemexWeb and the initial maxError, leaves this view on screen.
			if (mPayType == ZtPayType.zhifubao) {
				ZtChangeCenterView.toShowNextView(9002);
			} else if (mPayType == ZtPayType.upmp) {
				ZtChangeCenterView.toShowNextView(9003);
			}

		} else {
			Toast.makeText(getContext(),
					"获取支付信息失败，请检查网络.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 有时候因为网络原因，没有成功获取到支付的汇率信息。
	 * 使用此方式检查。
	 * 
	 * @param info
	 *            当前的CoinInfo
	 * @return true/false
	 */
	public boolean checkRateInfo(CoinInfo info) {
		// TextUtils.isEmpty treats null as empty, so a null info, a null rate or a "" rate all
		// give false; a rate such as "6.5" gives true.
		return !(info == null || TextUtils.isEmpty(info.getExchange_rate()));
	}
}
