/*
 * Builds the device description sent with person-centre requests, converts dp to pixels, and reads
 * the screen height from the context's display metrics.
 */
package com.belnemex.gamesdk.statistics.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与屏幕工具。
 */
public class Util {

	/** 设备参数（JSON 文本：机型、系统版本、android_id），随个人中心的请求发送 */
	public static String getDeviceParams(Context context) {
		// Each missing value becomes an empty string, so the JSON always has the three keys; a
		// null context gives an empty android_id.
		JSONObject o = new JSONObject();
		try {
			o.put("model", Build.MODEL == null ? "" : Build.MODEL);
			o.put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			String androidId = context == null ? null
					: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			o.put("android_id", androidId == null ? "" : androidId);
		} catch (JSONException e) {
			// put 只在键为 null 或数值非法时抛出，这里不会发生
		}
		return o.toString();
	}

	/** dp 与 px 换算 */
	public static class DensityUtil {
		public static int dip2px(Context context, float dp) {
			// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
			// gives 5 rather than 4.
			return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}

	/** 屏幕尺寸 */
	public static class GetScreenParams {
		/** 屏幕高度（px） */
		public static int getHeight(Context context) {
			return context.getResources().getDisplayMetrics().heightPixels;
		}
	}
}
