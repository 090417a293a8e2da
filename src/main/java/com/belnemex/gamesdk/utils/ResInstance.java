/*
 * Looks up resource ids by name and type in the application's package, so layouts and views are
 * found without the generated R class. init stores one instance built from the application
 * context, and getInstance returns null until then. Each public getter forwards to getIdentifier
 * with its type.
 */
package com.belnemex.gamesdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resolves resource names to ids in the app's package. init runs when the app starts (ZtApp).
 */
public class ResInstance {
	private static ResInstance sInstance;
	private final Resources mResources;
	private final String mPackageName;

	private ResInstance(Context context) {
		mResources = context.getResources();
		mPackageName = context.getPackageName();
	}

	public static void init(Context context) {
		// The application context is used so the instance doesn't hold an activity.
		sInstance = new ResInstance(context.getApplicationContext());
	}

	public static ResInstance getInstance() {
		return sInstance;
	}

	private int get(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists.
		return mResources.getIdentifier(name, type, mPackageName);
	}

	public int getLayout(String name) {
		return get(name, "layout");
	}

	public int getId(String name) {
		return get(name, "id");
	}

	public int getString(String name) {
		return get(name, "string");
	}

	public int getDrawable(String name) {
		return get(name, "drawable");
	}

	public int getStyle(String name) {
		return get(name, "style");
	}

	public int getColor(String name) {
		return get(name, "color");
	}

	public int getArray(String name) {
		return get(name, "array");
	}
}
