package com.belnemex.gamesdk.net.status;

import android.content.Context;

import com.belnemex.gamesdk.net.model.Session;

/**
 * SDK 全局状态。
 */
public class ZtBaseInfo {
	public static String gAppId;
	public static String gAppKey;
	/** 游戏的 Activity */
	public static Context gContext;
	/** 支付页关闭时是否已回调 */
	public static boolean gIsPayCallback;
	/** 0 横屏，1 竖屏 */
	public static int screenOrientation = 0;
	/** 当前登录会话，未登录时为 null */
	public static Session gSessionObj;
}
