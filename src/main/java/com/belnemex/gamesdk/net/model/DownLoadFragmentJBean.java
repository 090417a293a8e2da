/*
 * Takes the download-list reply but keeps none of its fields, so receiving it only tells the
 * caller the request succeeded.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 下载数据。
 */
public class DownLoadFragmentJBean {
	public DownLoadFragmentJBean(JSONObject o) {
	}
}
