/*
 * Takes a Heepay order reply but keeps none of its fields; PayService returns it only after the
 * ret check passes.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 汇付微信订单信息。
 */
public class HeepayInfo {
	public HeepayInfo(JSONObject o) {
	}
}
