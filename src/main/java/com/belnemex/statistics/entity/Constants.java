package com.belnemex.statistics.entity;

/**
 * SDK 常量。
 */
public class Constants {
	/** 唯一的服务器地址设置（host:port，不带协议），默认指向本机的替身服务器 */
	public static final String BASE_WWW_HOST = System.getProperty("belnemex.host", "localhost:18921");
	/** SDK 版本号 */
	public static final String SDK_VERSION = "1.0.0";
}
