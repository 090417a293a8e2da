/*
 * A plain holder for one payment request. Setters fill its thirteen fields; ints stay 0 and
 * strings null until set. Only some fields have getters, and toString prints all of them.
 * ZtPlatform.ztPay keeps the instance in mPayParams for the pay pages.
 */
package com.belnemex.game.sdk;

/** A payment the game asks for (from the game page's pay call). */
public class ZTPayParams {
	private int buyNum;
	private int coinNum;
	/**
	 * extension is a free string, written only by setExtension and read back only by toString.
	 */
	private String extension;
	private int price;
	private String productId;
	private String productName;
	private String productDesc;
	private String roleId;
	private int roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	/**
	 * vip is a String here, while ZTUserExtraData holds vip as an int, so copying between the two
	 * needs a conversion.
	 */
	private String vip;

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * Only buyNum, price, productName, productDesc and serverId have getters; this is the one
	 * place the other fields are read back.
	 */
	@Override
	public String toString() {
		return "ZTPayParams{buyNum=" + buyNum + ", coinNum=" + coinNum + ", extension=" + extension + ", price=" + price + ", productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc + ", roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName + ", serverId=" + serverId + ", serverName=" + serverName + ", vip=" + vip + "}";
	}
}
