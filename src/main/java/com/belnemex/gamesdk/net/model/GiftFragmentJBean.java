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

	public List<GiftDatas> getData() {
		return data;
	}

	public void setData(List<GiftDatas> data) {
		this.data = data;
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
			had = o.optInt("had");
			code = o.isNull("code") ? null : o.optString("code");
		}

		public String getHd() {
			return hd;
		}

		public void setHd(String hd) {
			this.hd = hd;
		}

		public String getGame_id() {
			return game_id;
		}

		public void setGame_id(String game_id) {
			this.game_id = game_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getE_date() {
			return e_date;
		}

		public void setE_date(String e_date) {
			this.e_date = e_date;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUsage() {
			return usage;
		}

		public void setUsage(String usage) {
			this.usage = usage;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public int getHad() {
			return had;
		}

		public void setHad(int had) {
			this.had = had;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
