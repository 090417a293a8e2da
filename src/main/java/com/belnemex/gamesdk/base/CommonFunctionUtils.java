package com.belnemex.gamesdk.base;

import android.app.Dialog;
import android.content.Context;

import com.belnemex.game.sdk.utils.ZTHttpUtils;

public class CommonFunctionUtils {

	/** Dismisses the dialog if it shows; null is allowed. */
	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The channel ids are the manifest settings BELNEMEX_AGENT_ID, _CORPS_ID and _SITE_ID. */
	public static String getAgentId(Context context) {
		return "" + ZTHttpUtils.getIntFromMateData(context, "BELNEMEX_AGENT_ID");
	}

	public static String getCorpsId(Context context) {
		return "" + ZTHttpUtils.getIntFromMateData(context, "BELNEMEX_CORPS_ID");
	}

	public static String getSiteId(Context context) {
		return "" + ZTHttpUtils.getIntFromMateData(context, "BELNEMEX_SITE_ID");
	}
}
