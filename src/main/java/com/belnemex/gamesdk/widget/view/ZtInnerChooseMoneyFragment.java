/*
 * Shows the product name and price from the platform's pay params and routes a tap on the pay
 * button by the chosen pay kind. Alipay and UnionPay push their pages through ZtChangeCenterView,
 * and WeChat asks the server for an order off the main thread and then starts the WeChat app. The
 * constructor registers this fragment as the kind-choice listener, and setPageType sets the kind a
 * tap acts on. Messages reaching mHandler close the progress dialog, forward 1 or -150 to the
 * game's pay listener, and show either the pay-result page or a failure toast.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Dialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.alipay.ZtPayType;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.custom.CustProgressDialog;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.model.AlipayOrderResult;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.widget.ZtChangeCenterView;
import com.tencent.WeChatPayApp;

/**
 * Right pane of the pay centre: the product and its price, and the pay button for the kind chosen
 * in ZtInnerChooseKindFragment.
 */
public class ZtInnerChooseMoneyFragment extends Fragment implements View.OnClickListener,
		ZtListeners.OnClickKindChooseListener {
	private static final String TAG = "ZtInnerChooseMoneyFragment";
	private static final int WECHAT_REQUEST_CODE = 11;
	/**
	 * Starts as maxError, so a tap before setPageType falls to the default branch and its toast.
	 */
	private ZtPayType mPayType = ZtPayType.maxError;
	private Dialog mProgressdialog;

	/**
	 * Registering in the constructor sets the listener as soon as the fragment exists, before any
	 * view is created.
	 */
	public ZtInnerChooseMoneyFragment() {
		ZtInnerChooseKindFragment.setOnClickKindChooseListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResInstance.getInstance().getLayout("belnemex_pay_choose_money"), container, false);
		// Name and price come from the pay params held by ZtPlatform, so they have to be set there
		// before this view is built.
		ZTPayParams params = ZtPlatform.getInstance().mPayParams;
		((TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_pay_product_name")))
				.setText(params.getProductName());
		((TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_pay_product_price")))
				.setText(params.getPrice() + getString(ResInstance.getInstance().getString("belnemex_pay_money_yuan")));
		view.findViewById(ResInstance.getInstance().getId("belnemex_pay_button")).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClickKindChooseListener() {
		// Choosing a kind only logs; the product and price shown here stay the same for every
		// kind.
		Log.i(TAG, "pay kind chosen");
	}

	public void setPageType(ZtPayType type) {
		mPayType = type;
	}

	@Override
	public void onClick(View v) {
		// without an exchange rate the Alipay and UnionPay pages can't open, as in the pay centres
		if ((mPayType == ZtPayType.zhifubao || mPayType == ZtPayType.upmp)
				&& TextUtils.isEmpty(ImageUtils.getCoinInfoFromSharePreferences(getActivity()).getExchange_rate())) {
			// The check runs before the switch, so neither the Alipay nor the UnionPay page is
			// pushed without an exchange rate.
			Toast.makeText(getActivity(), "获取支付信息失败，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// 9002 and 9003 are ZtChangeCenterView's codes for the Alipay and UnionPay pages; WeChat
		// has no page and pays from here.
		switch (mPayType) {
		case zhifubao:
			ZtChangeCenterView.toShowNextView(9002);
			break;
		case upmp:
			ZtChangeCenterView.toShowNextView(9003);
			break;
		case wechat:
			toWechatPay();
			break;
		default:
			Toast.makeText(getActivity(), "暂无可用的支付方式", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/** Asks the server for a WeChat order, then hands it to the WeChat app. */
	private void toWechatPay() {
		final ZTPayParams params = ZtPlatform.getInstance().mPayParams;
		// payControl is given mHandler, so its messages land in the same handler as a failed
		// order.
		final ZtControlAllPay payControl = new ZtControlAllPay(getActivity(), mHandler);
		// The account name and agent id are read on the main thread before the task starts; only
		// the server call runs in the background.
		final String userName = ZtControlCenter.getInstance().getAccount(getActivity());
		final String agentId = CommonFunctionUtils.getAgentId(getActivity());
		// The dialog is kept in a field so that mHandler can dismiss it whichever way the order
		// ends.
		mProgressdialog = new CustProgressDialog(getActivity(), ResInstance.getInstance().getStyle("belnemex_LoginDialog"),
				getString(ResInstance.getInstance().getString("belnemex_is_loading")));
		mProgressdialog.show();
		new AsyncTask<Void, Integer, AlipayOrderResult>() {
			@Override
			protected AlipayOrderResult doInBackground(Void... voids) {
				// The price is turned into its string form by concatenation with an empty string
				// before it is sent.
				return payControl.getWechatId(params.getServerId(), "" + params.getPrice(), userName, agentId,
						params.getProductDesc());
			}

			@Override
			protected void onPostExecute(AlipayOrderResult result) {
				if (result == null) {
					// Any code but -80 means failure, so -79 makes the handler report -150 for a
					// missing order.
					mHandler.sendEmptyMessage(-79);
				} else {
					// With an order in hand, payControl.wechatPay() runs first, then the WeChat
					// app is started with the order id and request code 11.
					payControl.wechatPay();
					WeChatPayApp.startPay(getActivity(), result.getOrder_id(), WECHAT_REQUEST_CODE);
				}
			}
		}.execute();
	}

	/** The WeChat answer: -80 paid, anything else failed. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			// Only -80 counts as paid: -80 gives 1 and opens page 9070, while -79 gives -150 and a
			// failure toast.
			int result = msg.what == -80 ? 1 : -150;
			// The game's pay listener is static and may be unset, so it is checked for null before
			// the result is forwarded.
			if (ZtCallBackListener.mOnPayProcessListener != null) {
				ZtCallBackListener.mOnPayProcessListener.sendEmptyMessage(result);
			}
			if (result == 1) {
				ZtChangeCenterView.toShowNextView(9070);
			} else {
				Toast.makeText(getActivity(), ResInstance.getInstance().getString("belnemex_alipay_fail"),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
