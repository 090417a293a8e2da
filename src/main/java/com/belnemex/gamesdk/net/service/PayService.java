/*
 * Creates payment orders by posting to /pay/order.php on the base host; the five public methods
 * differ only in the pay_type they send and how they wrap the reply. Each call blocks on the HTTP
 * exchange, parses the reply as JSON, and throws unless its ret field is 1. The Alipay method
 * returns the raw JSON, the UnionPay and WeChat ones an AlipayOrderResult, and the Heepay one a
 * HeepayInfo.
 */
package com.belnemex.gamesdk.net.service;

import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.net.model.AlipayOrderResult;
import com.belnemex.gamesdk.net.model.HeepayInfo;
import com.belnemex.statistics.entity.Constants;

import org.json.JSONObject;

/**
 * 下单接口（/pay/order.php），各支付方式只差 pay_type。
 * 阻塞调用；网络或解析异常直接抛出，由调用方处理。
 */
public class PayService {

	/** 获取支付宝订单，返回服务器应答 */
	public JSONObject alipayUpload(String appId, String appKey, String gameId, String money, String izantaiId,
			String channelType, String corpsId, String desc, String siteId) throws Exception {
		// Returns the checked JSON itself rather than a model, so the caller reads whatever order
		// fields it needs.
		return checked(order("alipay", appId, appKey, gameId, money, izantaiId, channelType, corpsId, desc, siteId));
	}

	/** 获取银联订单 */
	public AlipayOrderResult UpmpUpload(String appId, String appKey, String gameId, String money, String izantaiId,
			String channelType, String corpsId, String desc, String siteId) throws Exception {
		return new AlipayOrderResult(checked(order("upmp", appId, appKey, gameId, money, izantaiId, channelType,
				corpsId, desc, siteId)));
	}

	/** 获取微信订单 */
	public AlipayOrderResult wechatUpload(String appId, String appKey, String gameId, String money, String izantaiId,
			String channelType, String corpsId, String desc, String siteId) throws Exception {
		return new AlipayOrderResult(checked(order("wechat", appId, appKey, gameId, money, izantaiId, channelType,
				corpsId, desc, siteId)));
	}

	/** 获取微信易联订单 */
	public AlipayOrderResult wechatYLUpload(String appId, String appKey, String gameId, String money,
			String izantaiId, String channelType, String corpsId, String desc, String siteId) throws Exception {
		return new AlipayOrderResult(checked(order("wechat_yl", appId, appKey, gameId, money, izantaiId,
				channelType, corpsId, desc, siteId)));
	}

	/** 获取汇付微信订单 */
	public HeepayInfo heepayWechatUpload(String appId, String appKey, String gameId, String money, String izantaiId,
			String channelType, String corpsId, String desc, String siteId) throws Exception {
		return new HeepayInfo(checked(order("heepay", appId, appKey, gameId, money, izantaiId, channelType,
				corpsId, desc, siteId)));
	}

	/** ret 不为 1 时抛出异常，调用方得到 null */
	private JSONObject checked(JSONObject o) throws Exception {
		// optInt gives 0 when ret is missing or not numeric, so a reply without ret also throws
		// here; the message carries the whole reply.
		if (o.optInt("ret") != 1) {
			throw new Exception("order failed: " + o.toString());
		}
		return o;
	}

	private JSONObject order(String payType, String appId, String appKey, String gameId, String money,
			String izantaiId, String channelType, String corpsId, String desc, String siteId) throws Exception {
		// izantaiId is sent as uname and payType as pay_type; a non-200 status throws IOException
		// from execute, and a body that is not a JSON object throws JSONException from this
		// constructor.
		return new JSONObject(ZtHttpUtils.getInstance().post("http://" + Constants.BASE_WWW_HOST + "/pay/order.php",
				"appid", appId, "appkey", appKey, "game_id", gameId, "money", money, "uname", izantaiId,
				"channel_type", channelType, "corps_id", corpsId, "desc", desc, "site_id", siteId, "pay_type", payType)
				.build().execute());
	}
}
