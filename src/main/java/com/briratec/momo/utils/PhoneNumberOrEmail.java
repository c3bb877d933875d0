/*
 * Cleans up a phone-book entry and checks it against one mainland mobile pattern.
 */
package com.briratec.momo.utils;

import java.util.regex.Pattern;

/**
 * Tells mobile numbers apart in the phone book (utils/PhoneContactUtil keeps only those, as the
 * invitation goes out by SMS).
 */
public class PhoneNumberOrEmail {
	/** 11位手机号：1开头，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for a mainland mobile number as the phone book stores it: spaces and dashes are
	 * ignored and a leading +86 or 86 may stand before it ("+86 138-0013-8000" passes,
	 * "010-12345678" and "12345" do not).
	 */
	public static boolean isPhoneNumber(String number) {
		if (number == null) {
			return false;
		}
		String digits = number.replaceAll("[\\s-]", "");
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		} else if (digits.startsWith("86") && digits.length() == 13) {
			digits = digits.substring(2);
		}
		return MOBILE.matcher(digits).matches();
	}
}
