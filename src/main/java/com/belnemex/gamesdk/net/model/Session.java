/*
 * Holds the login session parsed from the login reply. fcm and bindPhone default to "0" when
 * absent and are the only fields with setters. The nested IsForce is never null.
 */
package com.belnemex.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 当前用户的登录会话（login.php 的应答）。
 */
public class Session {
	private String sessionid;
	private String uid;
	private String fcm;
	private String bindPhone;
	private IsForce is_force;

	public Session(JSONObject o) {
		sessionid = o.optString("sessionid");
		uid = o.optString("uid");
		fcm = o.optString("fcm", "0");
		bindPhone = o.optString("bindPhone", "0");
		JSONObject force = o.optJSONObject("is_force");
		// An empty JSONObject is used for a missing is_force, so getIs_force never returns null
		// and its login is then 0.
		is_force = new IsForce(force == null ? new JSONObject() : force);
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getUid() {
		return uid;
	}

	/** "1" 已实名认证，"0" 未认证 */
	public String getFcm() {
		return fcm;
	}

	public void setFcm(String fcm) {
		this.fcm = fcm;
	}

	/** "1" 已绑定手机，"0" 未绑定 */
	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public IsForce getIs_force() {
		return is_force;
	}

	/** 实名提醒：login > 0 注册后提醒，1 不可取消 */
	public static class IsForce {
		private int login;

		public IsForce(JSONObject o) {
			// 0 when the field is missing.
			login = o.optInt("login");
		}

		public int getLogin() {
			return login;
		}
	}
}
