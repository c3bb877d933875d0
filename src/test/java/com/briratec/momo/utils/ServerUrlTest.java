package com.briratec.momo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.briratec.momo.https.ServerUrl;

public class ServerUrlTest {

	private String saved;

	@Before
	public void clearSetting() {
		saved = System.getProperty("momo.server");
		System.clearProperty("momo.server");
	}

	@After
	public void restoreSetting() {
		if (saved == null) {
			System.clearProperty("momo.server");
		} else {
			System.setProperty("momo.server", saved);
		}
	}

	@Test
	public void setServerReplacesSchemeAndHostAndKeepsPathAndQuery() {
		System.setProperty("momo.server", "http://127.0.0.1:8080/");

		assertEquals("http://127.0.0.1:8080/game/list_134?type=%E6%8E%A8%E8%8D%90&pageSize=10",
				ServerUrl.of("https://api.gamecenter.example/game/list_134?type=%E6%8E%A8%E8%8D%90&pageSize=10"));
		assertEquals("http://127.0.0.1:8080/mobile/gift/list?page=1",
				ServerUrl.of("http://203.0.113.10/mobile/gift/list?page=1"));
		assertEquals("http://127.0.0.1:8080?channel=a",
				ServerUrl.of("https://mobile.gamestore.example?channel=a"));
	}

	@Test
	public void withoutTheSettingAddressesStayAsWritten() {
		String url = "https://mobile.gameportal.example/search/all_129?key=a&pageIndex=1";

		assertEquals(url, ServerUrl.of(url));
		System.setProperty("momo.server", "");
		assertEquals(url, ServerUrl.of(url));
	}
}
