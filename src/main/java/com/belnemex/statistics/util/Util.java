/*
 * Debounces taps per id: each call records its time, and a second call for the same id within 1000
 * ms counts as a double click.
 */
package com.belnemex.statistics.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具。
 */
public class Util {
	/** 连续点击判定间隔（毫秒） */
	private static final long DOUBLE_CLICK_TIME = 1000;
	/** 每个 id 上次点击的时间 */
	private static final Map<Integer, Long> sLastClick = new HashMap<Integer, Long>();

	/** 同一 id 在 1 秒内再次点击时返回 true */
	public static synchronized boolean isdoubleclick(int id) {
		long now = System.currentTimeMillis();
		Long last = sLastClick.get(id);
		sLastClick.put(id, now);
		return last != null && now - last < DOUBLE_CLICK_TIME;
	}
}
