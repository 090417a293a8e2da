package com.belnemex.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ZTHttpUtils {

	/** The manifest's meta-data, empty when there is none. */
	public static Bundle getMetaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? new Bundle() : metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	/** An integer setting of the manifest's meta-data; 0 when absent. */
	public static int getIntFromMateData(Context context, String key) {
		return getMetaData(context).getInt(key);
	}
}
