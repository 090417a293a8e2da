/*
 * A fragment for choosing a pay method, which forwards the choice to the
 * ZtInnerChooseMoneyFragment passed to its constructor. The inflated view is cached and detached
 * from any earlier parent so it can be returned again on later onCreateView calls. Each initView
 * posts the SDK version and game id to a server config endpoint. The reply's flags show or hide
 * the three buttons and click the first visible one. onClick then records the pay type, notifies
 * the static listener and calls setPageType. If all three buttons end up hidden, onClick(null)
 * sends ZtPayType.maxError instead.
 */
package com.belnemex.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.alipay.ZtPayType;
import com.belnemex.gamesdk.net.http.StringCallback;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.CoinInfo;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.statistics.entity.Constants;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ZtInnerChooseKindFragment extends Fragment implements View.OnClickListener {

	private final String TAG = ZtInnerChooseKindFragment.class.getSimpleName();
	private View mConvertView = null;

	private TextView mAlipayButton;// 支付宝支付
	private TextView mWeChatButton;// 微信支付
	private TextView mUpmpButton;// 银联支付

	/**
	 * Stays upmp until a button click or onClick(null) changes it.
	 */
	private ZtPayType mPayType = ZtPayType.upmp;

	private ZtInnerChooseMoneyFragment moneyFragment;
	/**
	 * Static, so the rate info loaded once from shared preferences is reused by later instances of
	 * this fragment.
	 */
	public static CoinInfo mCoinInfo = null;
	/**
	 * Static and shared by all instances. It must be set through setOnClickKindChooseListener
	 * before any button is clicked, because onClick calls it without a check.
	 */
	private static ZtListeners.OnClickKindChooseListener mListener;

	public ZtInnerChooseKindFragment(ZtInnerChooseMoneyFragment fragement) {
		moneyFragment = fragement;
	}

	public static void setOnClickKindChooseListener(ZtListeners.OnClickKindChooseListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated only once per fragment instance; later calls reuse it.
		if (mConvertView == null) {
			mConvertView = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_fragement_kinds"), null);
		}
		// The cached view may still be attached to the container from an earlier creation. It is
		// detached here so returning it does not trigger the "child already has a parent" error.
		ViewGroup parent = (ViewGroup) mConvertView.getParent();
		if (parent != null) {
			parent.removeView(mConvertView);
		}

		initView();
		return mConvertView;
	}

	private void initView() {
		if (mCoinInfo == null) {
			mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(this.getActivity());
		}

		mAlipayButton = (TextView) mConvertView.findViewById(ResInstance.getInstance().getId("belnemex_alipayButton"));
		mWeChatButton = (TextView) mConvertView.findViewById(ResInstance.getInstance().getId("belnemex_weChatButton"));
		mUpmpButton = (TextView) mConvertView.findViewById(ResInstance.getInstance().getId("belnemex_upmpButton"));
		
		
		
		mAlipayButton.setOnClickListener(this);
		mWeChatButton.setOnClickListener(this);
		mUpmpButton.setOnClickListener(this);
		// the server decides which pay types are shown; the first visible one is preselected
		ZtHttpUtils.getInstance().post().url("http://" + Constants.BASE_WWW_HOST + "/user/game_show_config.php")
				.addParams("android_version", Constants.SDK_VERSION)
				.addParams("game_id", ZtBaseInfo.gAppId).build()
				.executeUnionId(new StringCallback() {

					@Override
					public void onResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String ret = jsonObject.getString("ret");
							// Only a ret of "1" changes the buttons; any other value leaves them
							// as laid out and selects no pay type. A JSONException, for example
							// from a missing show_ key, is printed and skips the remaining steps.
							if(ret.equals("1")){
								JSONObject  data = jsonObject.getJSONObject("data");
								// The order sets priority: show_aa's button is clicked first,
								// show_bb's only if the first is gone, and show_cc's only if both
								// are gone. For example, show_aa "0", show_bb "1" and show_cc "1"
								// select the alipay button and leave upmp visible but unselected.
								if(data.getString("show_aa").equals("1")){
									mWeChatButton.setVisibility(View.VISIBLE);
									// performClick goes through onClick, so it also marks the
									// button selected, fires the listener and sets the page type.
									mWeChatButton.performClick();
								}else{
									mWeChatButton.setVisibility(View.GONE);
								}
								
								if(data.getString("show_bb").equals("1")){
									mAlipayButton.setVisibility(View.VISIBLE);
									if(mWeChatButton.getVisibility() == View.GONE){
										mAlipayButton.performClick();
									}
								}else{
									mAlipayButton.setVisibility(View.GONE);
								}
								
								if(data.getString("show_cc").equals("1")){
									mUpmpButton.setVisibility(View.VISIBLE);
									if(mAlipayButton.getVisibility() == View.GONE && mWeChatButton.getVisibility() == View.GONE){
										mUpmpButton.performClick();
									}
								}else{
									mUpmpButton.setVisibility(View.GONE);
								}
								
								if(mAlipayButton.getVisibility() == View.GONE &&
										mWeChatButton.getVisibility() == View.GONE &&
										mUpmpButton.getVisibility() == View.GONE){
									// onClick treats a null view as the signal that no pay method
									// is available.
									onClick(null);
								}
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	public void onClick(View v) {

		if (v != null) {
			// Selection is exclusive: setSelect clears all three buttons before marking v.
			setSelect(v);
			mListener.onClickKindChooseListener();
			if (v == mAlipayButton) {
				mPayType = ZtPayType.zhifubao;
			} else if (v == mWeChatButton) {
				mPayType = ZtPayType.wechat;
			} else if (v == mUpmpButton) {
				mPayType = ZtPayType.upmp;
			}
			moneyFragment.setPageType(mPayType);
		} else {
			// Reached only through the all-hidden branch, which tells the money fragment that no
			// pay type can be used.
			this.mPayType = ZtPayType.maxError;
			moneyFragment.setPageType(mPayType);
		}
	}

	private void setSelect(View v) {
		mAlipayButton.setSelected(false);
		mWeChatButton.setSelected(false);
		mUpmpButton.setSelected(false);
		v.setSelected(true);
	}
	/**
	 * @Description:描述：检查汇率信息是否完整
	 * @param coinInfo
	 * @return
	 */
	public boolean checkRateInfo(CoinInfo coinInfo) {

		// Returns true only when coinInfo is non-null and its exchange-rate string is neither null
		// nor empty.
		if (coinInfo == null) {
			return false;
		} else {
			if (TextUtils.isEmpty(coinInfo.getExchange_rate())) {
				return false;
			} else {
				return true;
			}
		}
	}
	

}
