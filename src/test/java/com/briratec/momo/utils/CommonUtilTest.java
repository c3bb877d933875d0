/*
 * Pins down the URL-encoding helpers and the thirty-minute check in CommonUtil. Byte-level
 * escapes, idempotent re-encoding and the exact boundary are each asserted directly.
 */
package com.briratec.momo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonUtilTest {

	@Test
	public void stringToUrlEncodesChineseAndReservedCharacters() {
		assertEquals("%E6%8E%A8%E8%8D%90", CommonUtil.stringToUrl("推荐"));
		// Space becomes %20, not +. The reserved characters & = + % / ? are escaped, while ~ - _ .
		// stay as they are.
		assertEquals("a%20b%26c%3Dd%2Be%25f%2Fg%3Fh~-_.",
				CommonUtil.stringToUrl("a b&c=d+e%f/g?h~-_."));
	}

	@Test
	public void enCodeUrlEncodesQueryValuesAndKeepsTheAddressAndEscapes() {
		// Only query values are encoded; the scheme, host, path and the ? & = separators are kept.
		// Inside values, space, +, / and : are escaped.
		assertEquals("https://api.gamecenter.example/search/all_129?key=%E4%B8%AD%E6%96%87%20a%2Bb&type=a%2Fb%3Ac%3Dd&pageIndex=1",
				CommonUtil.enCodeUrl("https://api.gamecenter.example/search/all_129?key=中文 a+b&type=a/b:c=d&pageIndex=1"));
		// a value already passed through stringToUrl is not encoded twice
		String url = "https://mobile.gameportal.example/search/all_129?key="
				+ CommonUtil.stringToUrl("最新 50%") + "&type=日本";
		assertEquals("https://mobile.gameportal.example/search/all_129?key=%E6%9C%80%E6%96%B0%2050%25&type=%E6%97%A5%E6%9C%AC",
				CommonUtil.enCodeUrl(url));
		// Encoding an already encoded URL gives the same result, so existing %XX escapes are never
		// escaped again.
		assertEquals(CommonUtil.enCodeUrl(url), CommonUtil.enCodeUrl(CommonUtil.enCodeUrl(url)));
	}

	@Test
	public void isTime30MinIsTrueFromThirtyMinutesOnAndWithoutASavedTime() {
		// 30 × 60 × 1000 = 1,800,000 ms.
		long thirtyMinutes = 30 * 60 * 1000L;
		assertTrue(CommonUtil.isTime30Min(System.currentTimeMillis() - thirtyMinutes));
		// Exactly thirty minutes ago counts as elapsed, one second less does not, and a missing
		// saved time counts as elapsed.
		assertFalse(CommonUtil.isTime30Min(System.currentTimeMillis() - thirtyMinutes + 1000));
		assertTrue(CommonUtil.isTime30Min(null));
	}
}
