package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 汇付微信订单信息。
 */
public class HeepayInfo {
	private String order_id;

	public HeepayInfo(JSONObject o) {
		order_id = o.optString("order_id");
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
