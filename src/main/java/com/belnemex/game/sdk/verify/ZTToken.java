/*
 * Immutable login result: success flag, numeric user id, username and token string. It is set once
 * in the constructor, read through getters and printed by toString. ZtControlCenter builds one
 * with suc true after each successful login.
 */
package com.belnemex.game.sdk.verify;

/** The login token handed to the game. */
public class ZTToken {
	private boolean suc;
	private int userID;
	private String username;
	private String token;

	public ZTToken(boolean suc, int userID, String username, String token) {
		this.suc = suc;
		this.userID = userID;
		this.username = username;
		this.token = token;
	}

	public boolean isSuc() {
		return suc;
	}

	public int getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "ZTToken{suc=" + suc + ", userID=" + userID + ", username=" + username + ", token=" + token + "}";
	}
}
