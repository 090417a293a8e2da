/*
 * Signs and verifies text with SHA1withRSA, taking keys as Base64 strings: a PKCS#8 private key
 * for sign and an X.509 public key for doCheck. Both hash the UTF-8 bytes of content. Each logs
 * any exception and returns a plain value instead, null from sign and false from doCheck, so
 * callers must test the result rather than catch.
 */
package com.belnemex.gamesdk.net.utilss;

import android.util.Base64;

import com.belnemex.gamesdk.log.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名（SHA1withRSA），用于支付参数签名。
 */
public class Rsa {
	private static final String TAG = "Rsa";
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1withRSA";

	/** 用 PKCS8 私钥（Base64）签名，结果 Base64；失败返回 null */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance(ALGORITHM)
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "sign exc:" + e.toString());
			return null;
		}
	}

	/** 用 X509 公钥（Base64）验签；任何异常返回 false */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance(ALGORITHM)
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			// Returns false both for a signature that doesn't match and, through the catch, for a
			// malformed key or Base64 input.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "doCheck exc:" + e.toString());
			return false;
		}
	}
}
