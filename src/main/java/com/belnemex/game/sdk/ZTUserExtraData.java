/*
 * Holds the role data the game reports, in twenty-one fields. Setters fill every field, but
 * getters exist only for dataType, roleLevel and roleID. toString prints everything.
 * ZTSDK.submitExtraData hands an instance to the user plug-in only when that plug-in supports the
 * method.
 */
package com.belnemex.game.sdk;

/** Role data the game reports; dataType 2 is a new role, 4 a level up. */
public class ZTUserExtraData {
	private int dataType;
	private String serverID;
	private String serverName;
	private String roleName;
	/**
	 * roleLevel is a String, so a receiver comparing levels must parse it; ZTPayParams keeps
	 * roleLevel as an int.
	 */
	private String roleLevel;
	private String roleID;
	/**
	 * moneyNum is also kept as a String, not a number.
	 */
	private String moneyNum;
	/**
	 * roleCreateTime is a long that stays 0 until set; its unit is not fixed by this class.
	 */
	private long roleCreateTime;
	private String guildId;
	private String guildName;
	private String guildLevel;
	private String guildLeader;
	private int power;
	private int professionid;
	private String profession;
	private String gender;
	private int professionroleid;
	private String professionrolename;
	/**
	 * vip is an int here but a String in ZTPayParams; convert when copying a role's data into a
	 * payment.
	 */
	private int vip;
	private int guildroleid;
	private String guildrolename;

	/**
	 * A receiver reads dataType first to tell which kind of event the rest of the fields describe.
	 */
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public void setGuildLevel(String guildLevel) {
		this.guildLevel = guildLevel;
	}

	public void setGuildLeader(String guildLeader) {
		this.guildLeader = guildLeader;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setProfessionid(int professionid) {
		this.professionid = professionid;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setProfessionroleid(int professionroleid) {
		this.professionroleid = professionroleid;
	}

	public void setProfessionrolename(String professionrolename) {
		this.professionrolename = professionrolename;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setGuildroleid(int guildroleid) {
		this.guildroleid = guildroleid;
	}

	public void setGuildrolename(String guildrolename) {
		this.guildrolename = guildrolename;
	}

	/**
	 * Lists every field in declaration order; fields never set print as null or 0.
	 */
	@Override
	public String toString() {
		return "ZTUserExtraData{dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleID=" + roleID + ", moneyNum=" + moneyNum + ", roleCreateTime=" + roleCreateTime + ", guildId=" + guildId + ", guildName=" + guildName + ", guildLevel=" + guildLevel + ", guildLeader=" + guildLeader + ", power=" + power + ", professionid=" + professionid + ", profession=" + profession + ", gender=" + gender + ", professionroleid=" + professionroleid + ", professionrolename=" + professionrolename + ", vip=" + vip + ", guildroleid=" + guildroleid + ", guildrolename=" + guildrolename + "}";
	}
}
