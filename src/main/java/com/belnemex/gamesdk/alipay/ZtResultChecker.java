package com.belnemex.gamesdk.alipay;

import com.belnemex.gamesdk.net.utilss.Rsa;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the signature in an Alipay answer's result={...}: 1 when a result is there and its sign
 * fails, 2 when it passes, 0 when there is nothing to check.
 */
public class ZtResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	private static final String ALIPAY_PUBLIC_KEY = "YOUR_ALIPAY_PUBLIC_KEY";
	private static final Pattern SIGN = Pattern.compile("&sign=\"([^\"]*)\"");
	private final String mPayResult;

	public ZtResultChecker(String payResult) {
		mPayResult = payResult;
	}

	public int checkSign() {
		int start = mPayResult.indexOf(";result={");
		String content = start < 0 ? "" : mPayResult.substring(start + 9, mPayResult.lastIndexOf('}'));
		if (content.length() == 0) {
			return RESULT_INVALID_PARAM;
		}
		Matcher matcher = SIGN.matcher(content);
		if (!matcher.find()) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		boolean passed = Rsa.doCheck(content.substring(0, matcher.start()), matcher.group(1), ALIPAY_PUBLIC_KEY);
		return passed ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
