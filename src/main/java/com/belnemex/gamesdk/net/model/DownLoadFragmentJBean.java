package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 下载数据（原样保存应答）。
 */
public class DownLoadFragmentJBean {
	private JSONObject data;

	public DownLoadFragmentJBean(JSONObject o) {
		data = o;
	}
}
