/*
 * Reports whether a string array holds a value equal to the given one.
 */
package com.belnemex.game.sdk.utils;

public class ZTArrays {

	public static boolean contain(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
