/*
 * Holds the notice, exchange and feedback URLs read from a JSON object; a missing field becomes an
 * empty string rather than null.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 论坛地址：公告、兑换、反馈。
 */
public class BBSUrl {
	private String notice_url;
	private String exchange_url;
	private String feedback_url;

	public BBSUrl(JSONObject o) {
		notice_url = o.optString("notice_url");
		exchange_url = o.optString("exchange_url");
		feedback_url = o.optString("feedback_url");
	}

	public String getNotice_url() {
		return notice_url;
	}

	public String getExchange_url() {
		return exchange_url;
	}

	public String getFeedback_url() {
		return feedback_url;
	}
}
