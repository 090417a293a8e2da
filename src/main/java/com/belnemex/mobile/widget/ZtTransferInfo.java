/*
 * Carries values between pages as a key-value map, tagged with the id of the page it belongs to. A
 * key added twice keeps its latest value, and a missing key reads as null.
 */
package com.belnemex.mobile.widget;

import java.util.HashMap;

/**
 * Values handed between pages (purchase info), by key.
 */
public class ZtTransferInfo {
	private final int mViewId;
	private final HashMap<String, Object> mElements = new HashMap<String, Object>();

	public ZtTransferInfo(int viewId) {
		mViewId = viewId;
	}

	public void addElement(String key, Object value) {
		mElements.put(key, value);
	}

	public Object getValueByKey(String key) {
		return mElements.get(key);
	}

	@Override
	public String toString() {
		return "ZtTransferInfo{" + mViewId + ", " + mElements + "}";
	}
}
