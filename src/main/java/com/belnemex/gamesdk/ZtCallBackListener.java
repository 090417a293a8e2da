package com.belnemex.gamesdk;

import android.os.Handler;

/**
 * Result channels back to the game, set by ZtPlatform when the SDK starts.
 */
public class ZtCallBackListener {
	/** Login and logout results; -82 is a logout. */
	public static Handler mOnLoginProcessListener;
	/** Pay results: 1 success, -150 failure, -151 order submitted. */
	public static Handler mOnPayProcessListener;
	/** Register page results: 1 success, -1 left, -260 failure. */
	public static Handler mRegisterListener;

	public interface OnCallbackListener {
		void callback(int code);
	}
}
