package com.belnemex.statistics.util;

import org.junit.Test;

import static org.junit.Assert.*;

public class UtilTest {
	/** A second tap on the same id within a second is a double click; another id or a later tap is not. */
	@Test
	public void secondTapOnSameIdWithinASecondIsDoubleClick() throws InterruptedException {
		assertFalse(Util.isdoubleclick(41));
		assertTrue(Util.isdoubleclick(41));
		long since = System.currentTimeMillis();
		assertFalse(Util.isdoubleclick(42));
		while (System.currentTimeMillis() - since < 1001) { // the condition is the second passing (real clock)
			Thread.sleep(20);
		}
		assertFalse(Util.isdoubleclick(41));
	}
}
