/*
 * Parses a gift-list reply: each object in the data array becomes a GiftDatas, built field by
 * field with optString and optInt. Entries that are not JSON objects are skipped. A missing data
 * array leaves an empty list rather than null.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表。
 */
public class GiftFragmentJBean {
	private List<GiftDatas> data = new ArrayList<GiftDatas>();

	public GiftFragmentJBean(JSONObject o) {
		JSONArray arr = o.optJSONArray("data");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.optJSONObject(i);
				if (item != null) {
					data.add(new GiftDatas(item));
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<GiftDatas> getData() {
		return data;
	}

	/** 一个礼包；had 1 已领取，code 未领取时为 null */
	public static class GiftDatas {
		private String hd;
		private String game_id;
		private String name;
		private String num;
		private String e_date;
		private String content;
		private String usage;
		private String img;
		private int had;
		private String code;

		public GiftDatas(JSONObject o) {
			hd = o.optString("hd");
			game_id = o.optString("game_id");
			name = o.optString("name");
			num = o.optString("num");
			e_date = o.optString("e_date");
			content = o.optString("content");
			usage = o.optString("usage");
			img = o.optString("img");
			// had is 0 when the field is missing or not numeric.
			had = o.optInt("had");
			// isNull is true both for a missing key and for JSON null, so either case gives null
			// rather than a string.
			code = o.isNull("code") ? null : o.optString("code");
		}

		public String getHd() {
			return hd;
		}

		public String getGame_id() {
			return game_id;
		}

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public String getE_date() {
			return e_date;
		}

		public String getContent() {
			return content;
		}

		public String getUsage() {
			return usage;
		}

		public String getImg() {
			return img;
		}

		public int getHad() {
			return had;
		}

		public String getCode() {
			return code;
		}
	}
}
