/*
 * Saves user channels through ChannelManage and reads them back by channel group, the first time
 * through a second SQLHelper so the values come from the database file.
 */
package com.briratec.momo.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.briratec.momo.ITMOAppliaction;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

	@Test
	public void savedChannelsComeBackInTheirOrderFromANewManager() {
		ITMOAppliaction app = ITMOAppliaction.getInstance();
		ChannelManage.getManage(app.getSQLHelper()).saveUserChannel(Arrays.asList(
				new ChannelItem(7, "", "排行", 9, 1, null, "main"),
				new ChannelItem(2, "", "新游", 3, 1, null, "main"),
				new ChannelItem(5, "", "网页", 10, 1, "http://web.example/", "main")));

		// a new helper over the same database file, and a new manager
		List<ChannelItem> read = ChannelManage.getManage(new SQLHelper(app)).getUserChannel("main");
		// Order ids 9, 3 and 10 would put 新游 first if sorted, so these asserts show the list comes
		// back in the order it was saved.
		assertEquals(3, read.size());
		assertEquals("排行", read.get(0).getName());
		assertEquals(9, read.get(0).getOrderId());
		assertEquals("新游", read.get(1).getName());
		assertEquals("网页", read.get(2).getName());
		assertEquals("http://web.example/", read.get(2).getContent());
	}

	@Test
	public void deleteWhereChannelKeepsTheOtherLists() {
		ChannelManage manage = ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper());
		// Both items share id 1 but belong to different channel groups.
		manage.saveUserChannel(Arrays.asList(new ChannelItem(1, "", "首页", 1, 1, null, "main"),
				new ChannelItem(1, "精品", "精品", 1, 1, null, "game")));

		// Only rows of the "main" group are removed.
		manage.deleteWhereChannel("main");

		assertEquals(0, manage.getUserChannel("main").size());
		assertEquals("精品", manage.getUserChannel("game").get(0).getName());
	}
}
