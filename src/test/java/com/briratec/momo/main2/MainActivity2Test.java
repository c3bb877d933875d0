package com.briratec.momo.main2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.MainActivity2;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.fragment.TagFragment;
import com.briratec.momo.model.ChannelItem;
import com.briratec.momo.model.ChannelManage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The third main screen: its strip of channels, the home page, and the channel editor. */
public class MainActivity2Test extends ServerTest {

	@Before
	public void startDownloads() {
		DownloadService.clearAll();
		Robolectric.setupService(DownloadService.class);
	}

	private static int rows(Activity root, int id) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static List<String> tabs(MainActivity2 a) {
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.mRadioGroup_content);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			names.add(((TextView) strip.getChildAt(i).findViewById(R.id.tv_game_item_tag)).getText().toString());
		}
		return names;
	}

	@Test
	public void startsWithTheChannelStripAndTheHomePageOfTheServer() throws Exception {
		final MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertEquals("首页", tabs(a).get(0));
		idleUntil(() -> rows(a, R.id.gb_new_game) > 0 && rows(a, R.id.lv_recommend_special) > 0);
		assertEquals(View.GONE, a.findViewById(R.id.lay_loading).getVisibility());
		assertTrue(rows(a, R.id.lv_recommend_game) > 0);
	}

	@Test
	public void anAddedChannelIsSavedAndShownByANewMainScreen() throws Exception {
		MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).setup().get();
		int before = tabs(a).size();
		a.findViewById(R.id.ll_tag).performClick();
		idleUntil(() -> a.findViewById(R.id.GridViews) != null);
		AdapterView<?> more = (AdapterView<?>) a.findViewById(R.id.GridViews);
		String added = TagFragment.tags2.get(0).getName();
		more.performItemClick(null, 0, 0);
		a.findViewById(R.id.ll_tag).performClick();
		// the server's answer: the columns that can still be added
		idleUntil(() -> TagFragment.tags2.size() > 0 && "mains".equals(TagFragment.tags2.get(0).getChannel()));

		List<ChannelItem> saved = ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper())
				.getUserChannel("main");
		assertEquals(added, saved.get(saved.size() - 1).getName());
		MainActivity2 b = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertEquals(before + 1, tabs(b).size());
		assertEquals(added, tabs(b).get(before));
	}
}
