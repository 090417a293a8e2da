/*
 * Hosts the payment center: it places a payment-kind fragment and an amount fragment in their
 * containers and keeps the chosen payment type in static state shared by all instances. The
 * constructor loads coin info from shared preferences only while the static field is still empty.
 * initChildView adds both fragments in one transaction, and resume clears the global pay-callback
 * flag each time the view is shown. onClick maps a tapped button to a pay type and opens the
 * matching next view, refusing with a toast when no exchange rate is known.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.gamesdk.alipay.ZtPayType;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.model.CoinInfo;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

public class ZtInnerFragementPayCenterView extends ZtFrameInnerView implements OnClickListener {
	private static final String TAG = "ZtPayCenterView";
	/**
	 * Static, so the last chosen type outlives this view and is read by others through
	 * getmPayType; it starts at maxError until a button sets it.
	 */
	private static ZtPayType mPayType = ZtPayType.maxError;

	private TextView mAlipayButton;
	private TextView mZantaibutton;
	private TextView mUpmpButton;
	private TextView mMobileButton;
	/**
	 * Public and static: loaded once, then reused by later instances instead of being read again.
	 */
	public static CoinInfo mCoinInfo = null;
	private Context context;

	public ZtInnerFragementPayCenterView(Context context) {
		super(context);
		this.context = context;
		if (mCoinInfo == null) {
			mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(context);
		}
		Log.i(TAG, "ZtInnerFragementPayCenterView: cioninfo:" + mCoinInfo.getName()
				+ "|" + mCoinInfo.getExchange_rate());
	}

	public static ZtPayType getmPayType() {
		return mPayType;
	}

	public static void setmPayType(ZtPayType mPayType) {
		ZtInnerFragementPayCenterView.mPayType = mPayType;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(ResInstance.getInstance().getLayout(
				"belnemex_pay_fragement_center"), null);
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
		// The constructor's context must be an Activity, or this cast throws.
		FragmentManager fragmentManager = ((Activity) context)
				.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ZtInnerChooseMoneyFragment rightFragment = new ZtInnerChooseMoneyFragment();
		ZtInnerChooseKindFragment leftFragment = new ZtInnerChooseKindFragment(
				rightFragment);
		// Both fragments go into the same transaction and appear together after the single commit.
		transaction.add(ResInstance.getInstance().getId("belnemex_pay_kinds"),
				leftFragment, "leftfragment");
		transaction.add(ResInstance.getInstance().getId("belnemex_pay_money"),
				rightFragment, "rightfragment");
		transaction.commit();
		view.findViewById(
				ResInstance.getInstance().getId("belnemex_title_bar_button_left"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ZtChangeCenterView.back(getContext());
					}
				});
	}

	@Override
	protected void resume(boolean fromBack, int resumeCode) {
		Log.i(TAG, "set gIsPayCallback = false");
		// Cleared on every resume, including returns from a later view.
		ZtBaseInfo.gIsPayCallback = false;
	}

	@Override
	public void onClick(View v) {
		// The rate check is skipped only for mZantaibutton; for example, with an empty exchange
		// rate, tapping the Alipay button shows the toast and returns with the pay type unchanged.
		if (!checkRateInfo(mCoinInfo) && v != mZantaibutton) {
			Toast.makeText(getContext(), "获取支付信息失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (v == mAlipayButton) {
			mPayType = ZtPayType.zhifubao;
		} else if (v == mMobileButton) {
			mPayType = ZtPayType._belnemexWeb;
		} else if (v == mUpmpButton) {
			mPayType = ZtPayType.upmp;
		}

		// Uses the static type, so a click that sets nothing reopens the last chosen flow.
		// _belnemexWeb opens nothing here.
		if (mPayType == ZtPayType.zhifubao) {
			android.util.Log.i("belnemex", "mPayType == ZtPayType.zhifubao");
			ZtChangeCenterView.toShowNextView(9002);
		} else if (mPayType == ZtPayType.upmp) {
			android.util.Log.i("belnemex", "mPayType == ZtPayType.upmp");
			ZtChangeCenterView.toShowNextView(9003);
		}
	}

	/**
	 * Only null info or an empty rate fail, so a rate such as "0" counts as valid.
	 */
	public boolean checkRateInfo(CoinInfo coinInfo) {
		if (coinInfo == null
				|| TextUtils.isEmpty(coinInfo.getExchange_rate())) {
			return false;
		} else {
			return true;
		}
	}

}
