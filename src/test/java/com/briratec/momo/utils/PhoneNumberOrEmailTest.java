/*
 * Checks that isPhoneNumber accepts mobile numbers written with or without a country code and with
 * separators, and rejects landlines, other prefixes, short numbers and null.
 */
package com.briratec.momo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneNumberOrEmailTest {

	@Test
	public void mobileNumbersPassAsThePhoneBookWritesThem() {
		assertTrue(PhoneNumberOrEmail.isPhoneNumber("13800138000"));
		// The +86 country code, spaces and dashes are all accepted around the eleven digits.
		assertTrue(PhoneNumberOrEmail.isPhoneNumber("+86 138-0013-8000"));
		assertTrue(PhoneNumberOrEmail.isPhoneNumber("8613800138000"));
	}

	@Test
	public void landlinesShortNumbersAndEmptyFail() {
		assertFalse(PhoneNumberOrEmail.isPhoneNumber("010-12345678"));
		// Eleven digits are not enough on their own; this one fails on its leading 12.
		assertFalse(PhoneNumberOrEmail.isPhoneNumber("12800138000"));
		assertFalse(PhoneNumberOrEmail.isPhoneNumber("10086"));
		assertFalse(PhoneNumberOrEmail.isPhoneNumber(null));
	}
}
