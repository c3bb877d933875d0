package com.briratec.momo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

	@Test
	public void cookiesRoundTripAreReplacedWholeAndClearedByNull() {
		assertNull(PreferencesUtil.getCookies());

		PreferencesUtil.setCookies(new HashSet<String>(Arrays.asList("PHPSESSID,abc123", "uid,7")));
		PreferencesUtil.setCookies(new HashSet<String>(Arrays.asList("PHPSESSID,def456", "note,a,b")));
		Set<String> saved = PreferencesUtil.getCookies();
		assertEquals(new HashSet<String>(Arrays.asList("PHPSESSID,def456", "note,a,b")), saved);

		// the caller's copy is its own: changing it leaves the stored set alone
		saved.clear();
		assertEquals(2, PreferencesUtil.getCookies().size());

		PreferencesUtil.setCookies(null);
		assertNull(PreferencesUtil.getCookies());
	}
}
