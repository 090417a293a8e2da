/*
 * Holds the order id, partner id and notify URL from an order reply; optString turns a missing
 * field into an empty string, never null.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 下单返回的订单信息（支付宝、银联、微信共用）。
 */
public class AlipayOrderResult {
	private String order_id;
	private String partnerid;
	private String notify_url;

	public AlipayOrderResult(JSONObject o) {
		order_id = o.optString("order_id");
		partnerid = o.optString("partnerid");
		notify_url = o.optString("notify_url");
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
