/*
 * Holds the currency name, its exchange rate kept as text rather than a number, and b_name;
 * ImageUtils rebuilds it from the saved preference.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 记录当前的币种及汇率信息。
 */
public class CoinInfo {
	private String name;
	private String exchange_rate;
	private String b_name;

	public CoinInfo(JSONObject o) {
		name = o.optString("name");
		exchange_rate = o.optString("exchange_rate");
		b_name = o.optString("b_name");
	}

	public String getName() {
		return name;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public String getB_name() {
		return b_name;
	}
}
