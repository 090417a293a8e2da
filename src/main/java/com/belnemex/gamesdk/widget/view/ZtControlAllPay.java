/*
 * Drives the payment channels: it fetches order data from the server through PayService, builds
 * and signs an Alipay order string, and launches the UnionPay and Alipay clients. Each upload
 * method reads the app id and key from ZtBaseInfo globals, adds corps and site ids derived from
 * the context, and returns a result that stays null if the request throws. alipayId carries the
 * server's order id between steps and must be set through setAlipayId before getAlipayOrderInfo or
 * upmpPay read it. Payment outcomes reach the UI through mHandler, which the launch methods hand
 * to the helper and payer.
 */
package com.belnemex.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.alipay.ZtMobileSecurePayHelper;
import com.belnemex.gamesdk.alipay.ZtMobileSecurePayer;
import com.belnemex.gamesdk.base.CommonFunctionUtils;
import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.model.AlipayOrderResult;
import com.belnemex.gamesdk.net.model.CoinInfo;
import com.belnemex.gamesdk.net.model.HeepayInfo;
import com.belnemex.gamesdk.net.service.PayService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.net.utilss.Rsa;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.utils.UnionpayUtils;

import org.json.JSONObject;

public class ZtControlAllPay {
	private Context mContext;
	private CoinInfo mCoinInfo;
	private static final String TAG = "ZtControlAllPay";
	private Handler mHandler;
	// 支付调用的同步锁
	private static final Object PAY_LOCK = new Object();
	// 记录支付宝ID
	private String alipayId = null;

	public ZtControlAllPay(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		// The coin info is captured from a static field of ZtInnerChooseKindFragment at
		// construction, so it reflects whatever that field held at that moment.
		this.mCoinInfo = ZtInnerChooseKindFragment.mCoinInfo;
		this.mHandler = mHandler;
	}
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	public String getAlipayId() {
		return this.alipayId;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	/**
	 * 银联支付
	 * 
	 * @param payMode
	 */
	public void upmpPay(Context context, int payMode) {

		// PAY_LOCK is static, so launches from upmpPay and alipay run one at a time across every
		// instance of this class.
		synchronized (PAY_LOCK) {
			// 初始化支付Helper
			ZtMobileSecurePayHelper mspHelper = new ZtMobileSecurePayHelper(
					mContext);
			mspHelper.setAllpayHandler(mHandler);
			// Clears the UnionPay view's static click flag before launching.
			ZtInnerUpmpView.isClick = false;

			try {
				// mContext is cast to Activity, so a non-Activity context throws
				// ClassCastException here; the catch below turns that into the same toast as a
				// failed remote call.
				UnionpayUtils.pay((Activity)mContext, alipayId, "00");
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(
						mContext,
						ResInstance.getInstance().getString("belnemex_remote_call_failed"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 微信支付
	 * 
	 */
	public void wechatPay() {

		// 初始化支付Helper
		ZtMobileSecurePayHelper mspHelper = new ZtMobileSecurePayHelper(
				mContext);
		mspHelper.setAllpayHandler(mHandler);
		ZtInnerUpmpView.isClick = false;
	}
	
	/**
	 * 支付宝支付
	 */
	public void alipay(int payMode, String orderInfo) {

		synchronized (PAY_LOCK) {
			// 初始化支付Helper
			ZtMobileSecurePayHelper mspHelper = new ZtMobileSecurePayHelper(
					mContext);
			mspHelper.setAllpayHandler(mHandler);
			// Clears the Alipay view's static click flag, the counterpart of the UnionPay flag
			// cleared in upmpPay.
			ZtInnerAlipayView.isClick = false;

			try {
				ZtMobileSecurePayer msp = new ZtMobileSecurePayer();
				// The payer gets the order string, mHandler, the fixed code -74 and the Activity,
				// which again requires mContext to be an Activity.
				msp.pay(orderInfo, mHandler, -74, (Activity)mContext);
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(
						mContext,
						ResInstance.getInstance().getString("belnemex_remote_call_failed"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getAlipayOrderInfo(Context context, AlipayOrderResult mOrderResult) {

		// 商户订单号
		String trade_no = ZtBaseInfo.gAppId + "_"+ alipayId;

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\""
		+ mOrderResult.getPartnerid() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" +mOrderResult.getPartnerid() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + "虚拟币购买"
				+ "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + ZtPlatform.getInstance().mPayParams.getProductDesc()+":"+ZtPlatform.getInstance().mPayParams.getBuyNum()
				+ "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\""+ZtPlatform.getInstance().mPayParams.getPrice()+"\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + mOrderResult.getNotify_url()
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 字符编码格式 目前支持 gbk 或 utf-8
		orderInfo += "&_input_charset=\"utf-8\"";
		
		 // 设置未付款交易的超时时间 默认是30分钟。   一旦超时，该笔交易就会自动被关闭。
		orderInfo += "&it_b_pay=\"30m\"";

		orderInfo += "&return_url=\"m.alipay.com\"";
		
		// The order is key="value" pairs joined by &; with gAppId 10 and alipayId 55 the trade
		// number pair reads out_trade_no="10_55", and if alipayId was never set it reads
		// out_trade_no="10_null".
		Log.i(TAG, "alipay getOrderInfo:"+orderInfo);

		return orderInfo;
	}

	public String getSignType() {
		// Returns the sign type in the same quoted key="value" form as the order fields.
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the content with RSA
	 * 参数签名
	 * 
	 * @param content
	 * @return signed string
	 */
	public String sign(String signType, String content) {
		// The signature depends only on content and the fixed key string; the signType argument
		// does not change the result.
		return Rsa.sign(
				content,
				"YOUR_RSA_PRIVATE_KEY");
	}
	
	/**
	 * send the msg to the handler in activity
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendMsg(int what, String obj) {
		if (mHandler != null) {
			// The global pay-callback flag is set just before the message goes out and only when a
			// handler exists; with a null handler nothing is sent or recorded.
			ZtBaseInfo.gIsPayCallback = true;
			Log.i(TAG, "set  gIsPayCallback = true");
			Message message = new Message();
			message.what = what;
			message.obj = obj;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * 获取支付宝的操作返回Id
	 * 
	 * @param gameId
	 * @param money
	 * @param izantaiId
	 * @param channelType
	 */
	public JSONObject getAlipayId(String gameId, String money, String izantaiId, 
			String channelType, String desc) {
		
		// Stays null unless alipayUpload returns normally, so callers must check for null after
		// any network or parse failure.
		JSONObject result = null;
		
		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService mPayService = new PayService();
		try {
			result = mPayService.alipayUpload(appId, appKey, gameId, money, izantaiId,
				channelType, CommonFunctionUtils.getCorpsId(mContext), desc, CommonFunctionUtils.getSiteId(mContext));
		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:"+e.toString());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取银联的操作返回Id
	 * 
	 * @param gameId
	 * @param money
	 * @param izantaiId
	 * @param channelType
	 */
	public AlipayOrderResult getUpmpOrderInfo(String gameId, String money, String izantaiId, 
			String channelType, String desc) {
		
		AlipayOrderResult orderinfo = null;
		
		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService mPayService = new PayService();
		try {
			// Same pattern as getAlipayId but for UnionPay; a thrown exception is logged and null
			// is returned.
			orderinfo = mPayService.UpmpUpload(appId, appKey, gameId, money, izantaiId,
				channelType, CommonFunctionUtils.getCorpsId(mContext), desc, CommonFunctionUtils.getSiteId(mContext));
		} catch (Exception e) {
			Log.e(TAG, "getUpmpOrderInfo exc:"+e.toString());
			e.printStackTrace();
		}
		return orderinfo;
	}
	
	/**
	 * 获取微信的操作返回Id
	 * 
	 * @param gameId
	 * @param money
	 * @param izantaiId
	 * @param channelType
	 */
	public AlipayOrderResult getWechatId(String gameId, String money, String izantaiId, 
			String channelType, String desc) {
		
		AlipayOrderResult orderinfo = null;
		
		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService mPayService = new PayService();
		try {
			// WeChat order request; the same app id, key, corps id and site id are sent as in the
			// other channels.
			orderinfo = mPayService.wechatUpload(appId, appKey, gameId, money, izantaiId,
				channelType, CommonFunctionUtils.getCorpsId(mContext), desc, CommonFunctionUtils.getSiteId(mContext));
		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:"+e.toString());
			e.printStackTrace();
		}
		return orderinfo;
	}
	
	/**
	 * 获取微信易联的操作返回Id
	 * 
	 * @param gameId
	 * @param money
	 * @param izantaiId
	 * @param channelType
	 */
	public AlipayOrderResult getWechatIdYL(String gameId, String money, String izantaiId, 
			String channelType, String desc) {
		
		AlipayOrderResult orderinfo = null;
		
		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService mPayService = new PayService();
		try {
			orderinfo = mPayService.wechatYLUpload(appId, appKey, gameId, money, izantaiId,
				channelType, CommonFunctionUtils.getCorpsId(mContext), desc, CommonFunctionUtils.getSiteId(mContext));
		} catch (Exception e) {
			// Unlike its siblings, a failure here is only printed to the stack trace and not
			// written through Log.
			e.printStackTrace();
		}
		return orderinfo;
	}
	
	
	/**
	 * 获取汇付微信订单的Id
	 */
	public HeepayInfo heepayWechatUpload(String gameId, String money, String izantaiId, 
			String channelType, String desc) {
		HeepayInfo heepayInfo = null;
		
		String appId = ZtBaseInfo.gAppId;
		String appKey = ZtBaseInfo.gAppKey;
		PayService mPayService = new PayService();
		try {
			// Returns a HeepayInfo instead of an AlipayOrderResult, but follows the same
			// null-on-exception rule.
			heepayInfo = mPayService.heepayWechatUpload(appId, appKey, gameId, money, izantaiId,
				channelType, CommonFunctionUtils.getCorpsId(mContext), desc, CommonFunctionUtils.getSiteId(mContext));
		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:"+e.toString());
			e.printStackTrace();
		}
		return heepayInfo;
	}
}
