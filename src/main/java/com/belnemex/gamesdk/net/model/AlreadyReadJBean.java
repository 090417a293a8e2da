/*
 * Holds the ret code of a mark-as-read reply, 0 when the field is missing.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 消息已读返回。
 */
public class AlreadyReadJBean {
	private int ret;

	public AlreadyReadJBean(JSONObject o) {
		ret = o.optInt("ret");
	}

	public int getRet() {
		return ret;
	}
}
