/*
 * Forwards info and error log lines, with their tag unchanged, to android.util.Log.
 */
package com.belnemex.gamesdk.log;

/**
 * 日志封装，转给 android.util.Log。
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
