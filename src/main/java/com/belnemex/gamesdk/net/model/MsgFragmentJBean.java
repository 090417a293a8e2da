/*
 * Parses a message-list reply: each JSON object in the data array becomes a Datas with id, author,
 * time, content and read flag. Non-object entries are skipped, and a missing array leaves an empty
 * list.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表。
 */
public class MsgFragmentJBean {
	private List<Datas> data = new ArrayList<Datas>();

	public MsgFragmentJBean(JSONObject o) {
		JSONArray arr = o.optJSONArray("data");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.optJSONObject(i);
				if (item != null) {
					data.add(new Datas(item));
				}
			}
		}
	}

	public List<Datas> getData() {
		return data;
	}

	/** 一条消息；read 0 未读，1 已读 */
	public static class Datas {
		private String id;
		private String author;
		private String create_time;
		private String content;
		private int read;

		public Datas(JSONObject o) {
			id = o.optString("id");
			author = o.optString("author");
			create_time = o.optString("create_time");
			content = o.optString("content");
			// read is 0, the unread value, when the field is missing.
			read = o.optInt("read");
		}

		public String getId() {
			return id;
		}

		public String getAuthor() {
			return author;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getContent() {
			return content;
		}

		public int getRead() {
			return read;
		}
	}
}
