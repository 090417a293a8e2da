/*
 * Holds ret and the claimed code from a gift-code reply, keeping code null when it is absent or
 * JSON null.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 领取礼包码返回；没有 code 时为 null。
 */
public class GiftCodeJBean {
	private int ret;
	private String code;

	public GiftCodeJBean(JSONObject o) {
		ret = o.optInt("ret");
		code = o.isNull("code") ? null : o.optString("code");
	}

	public int getRet() {
		return ret;
	}

	public String getCode() {
		return code;
	}
}
