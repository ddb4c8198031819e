/*
 * Regex checks where the whole value must match, compiling the pattern on each call.
 */
package com.mimevo.zhaomian.utils;

import java.util.regex.Pattern;

public class Validator {
	public static boolean isPhone(String value) {
		// Optional 3–4 digit prefix with hyphen, then 6–8 digits: "010-12345678" passes.
		return matches("^(\\d{3,4}-)?\\d{6,8}$", value);
	}

	// 6-20个数字
	public static boolean isSixToTwentyDigits(String value) {
		return matches("^\\d{6,20}$", value);
	}

	public static boolean isNumeric(String value) {
		// The star allows zero digits, so an empty string counts as numeric.
		return matches("^[0-9]*$", value);
	}

	private static boolean matches(String pattern, String value) {
		if (Pattern.compile(pattern).matcher(value).matches())
			return true;
		return false;
	}

}
