/*
 * Holds the account name and password from a quick-registration reply; missing fields become empty
 * strings.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 快速注册生成的账号和密码。
 */
public class FastRegResult {
	private String uname;
	private String pwd;

	public FastRegResult(JSONObject o) {
		uname = o.optString("uname");
		pwd = o.optString("pwd");
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
