/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.belnemex.gamesdk.net.utilss;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具。
 */
public class MD5 {
	/** UTF-8 字节的 MD5，小写十六进制 */
	public static String getMD5String(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				// Masking with 0xf after the shift removes sign extension, so byte -1 gives "ff";
				// forDigit emits lowercase letters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required MessageDigest algorithm on the Java platform, so this path is not
			// expected to run.
			throw new IllegalStateException(e);
		}
	}
}
