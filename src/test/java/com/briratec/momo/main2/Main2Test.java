/*
 * Tests MainActivity2 and the screens reached from it against the server: the channel strip and
 * home lists, the banner and popup advert, channel editing in TagFragment with what ChannelManage
 * stores, and search. List fragments that need no main screen are placed in a bare
 * FragmentActivity by host(). One test edits the static channel lists that TagFragment and
 * ChannelManage share, and it restores them in a finally block so later tests start from the
 * defaults.
 */
package com.briratec.momo.main2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.briratec.momo.*;
import com.briratec.momo.activity.*;
import com.briratec.momo.fragment.*;
import com.briratec.momo.model.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The third main screen (MainActivity2), its channel editor, its lists, comments and search. */
public class Main2Test extends ServerTest {

	private static FragmentActivity host(Fragment f) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment synchronously, so its view exists by the time host returns.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
		return host;
	}

	private static String tab(Activity a, int i) {
		// Tab i is the i-th child of the strip; each child holds its label in tv_game_item_tag.
		View t = ((LinearLayout) a.findViewById(R.id.mRadioGroup_content)).getChildAt(i);
		return ((TextView) t.findViewById(R.id.tv_game_item_tag)).getText().toString();
	}

	@Test
	public void startsWithTheChannelStripAndTheHomePageOfTheServer() throws Exception {
		final MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertEquals("首页", tab(a, 0));
		// The wait covers both the new-game and special lists; the recommended games are checked
		// once those have loaded.
		idleUntil(() -> count(a.findViewById(R.id.gb_new_game)) > 0 && count(a.findViewById(R.id.lv_recommend_special)) > 0);
		assertTrue(count(a.findViewById(R.id.lv_recommend_game)) > 0);
	}

	@Test
	public void theHomeBannerOpensARingAlbumAndAWallpaperSpecial() throws Exception {
		MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).setup().get();
		final ViewPager banner = (ViewPager) a.findViewById(R.id.advertview).findViewById(R.id.vp);
		idleUntil(() -> banner.getAdapter().getCount() > 0);
		// the server's home slot: 夏日精选, 偶像之星, then the ring album and the wallpaper special
		((View) banner.getAdapter().instantiateItem(banner, 2)).performClick();
		final RingListActivity album = Robolectric.buildActivity(RingListActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		idleUntil(() -> "流行短铃".equals(((TextView) album.findViewById(R.id.activity_ring_list_ring_name)).getText()
				.toString()));
		((View) banner.getAdapter().instantiateItem(banner, 3)).performClick();
		final WallpaperSpecialActivity special = Robolectric.buildActivity(WallpaperSpecialActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		idleUntil(() -> "星海壁纸".equals(((TextView) special.findViewById(R.id.tv_title)).getText().toString()));
	}

	@Test
	public void thePopUpAdvertOpensItsNewsPage() throws Exception {
		final MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).setup().get();
		idleUntil(() -> a.findViewById(R.id.rl_advert).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.iv_advert).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The URL in the extra is fetched directly, so the check is on the page the server serves.
		try (InputStream page = new URL(web.getStringExtra("url")).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("三国策新手攻略"));
		}
	}

	@Test
	public void anAddedChannelIsSavedAndShownByANewMainScreen() throws Exception {
		MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// The added channel must show at index before on a new main screen, that is, after every
		// tab there was.
		int before = ((LinearLayout) a.findViewById(R.id.mRadioGroup_content)).getChildCount();
		a.findViewById(R.id.ll_tag).performClick();
		idleUntil(() -> a.findViewById(R.id.GridViews) != null);
		// The name is read before the click, since tags2 changes once the server replies.
		String added = TagFragment.tags2.get(0).getName();
		((AdapterView<?>) a.findViewById(R.id.GridViews)).performItemClick(null, 0, 0);
		a.findViewById(R.id.ll_tag).performClick();
		// the server's reply to SaveMainTag: the columns that can still be added
		idleUntil(() -> "mains".equals(TagFragment.tags2.get(0).getChannel()));

		List<ChannelItem> saved = ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper())
				.getUserChannel("main");
		assertEquals(added, saved.get(saved.size() - 1).getName());
		assertEquals(added, tab(Robolectric.buildActivity(MainActivity2.class).setup().get(), before));
	}

	@Test
	public void aTagMenuClosedWithBackOpensAgainWithItsListsAndStaysClosedAfterRotation() throws Exception {
		// the edit below is applied to the shared default channels; a new process starts from them again
		List<ChannelItem> defaults = new ArrayList<ChannelItem>(ChannelManage.defaultMainChannel);
		try {
			// The finally block restores the list and isChange even when an assertion fails, so
			// later tests do not see the edit.
			closedMenuOpensWithItsListsAndStaysClosedAfterRotation();
		} finally {
			ChannelManage.defaultMainChannel.clear();
			ChannelManage.defaultMainChannel.addAll(defaults);
			TagFragment.isChange = false;
		}
	}

	private void closedMenuOpensWithItsListsAndStaysClosedAfterRotation() throws Exception {
		ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
		final MainActivity2 a = c.get();
		a.findViewById(R.id.ll_tag).performClick();
		idleUntil(() -> a.findViewById(R.id.GridViews) != null);
		// Back closes only the tag menu, which the wait checks by GridViews being gone, and not
		// the screen.
		a.onBackPressed();
		idleUntil(() -> a.findViewById(R.id.GridViews) == null);
		a.findViewById(R.id.ll_tag).performClick();
		idleUntil(() -> a.findViewById(R.id.GridViews) != null);
		AdapterView<?> chosen = (AdapterView<?>) a.findViewById(R.id.dragGridView);
		int before = chosen.getAdapter().getCount();
		((AdapterView<?>) a.findViewById(R.id.GridViews)).performItemClick(null, 0, 0);
		// The item click moves a channel into the chosen grid at once, one more row than before.
		assertEquals(before + 1, chosen.getAdapter().getCount());
		a.onBackPressed();
		c.recreate();
		idleUntil(() -> c.get().findViewById(R.id.mRadioGroup_content) != null);
		// After back and recreate, the menu must not come back.
		assertNull(c.get().findViewById(R.id.GridViews));
	}

	@Test
	public void theGameChannelsWikisPicturesAndComicsListTheServersItems() throws Exception {
		final Activity games = host(new GameNewFragment()), wikis = host(new WikiFragment());
		final Activity photos = host(PhotoEnjoyFragment.newInstance("wiki"));
		// The comics are a screen of their own, not a hosted fragment.
		final Activity comics = Robolectric.buildActivity(CartoonActivity.class).setup().get();
		// One wait covers all four screens, so their requests run side by side; the photos list
		// must hold exactly one item.
		idleUntil(() -> count(games.findViewById(R.id.lv_game_list)) > 0
				&& count(wikis.findViewById(R.id.fragment_wiki_content_gridview)) > 0
				&& count(photos.findViewById(R.id.gv_photo)) == 1 && count(comics.findViewById(R.id.re_gridview)) > 0);
		assertEquals(3, count(comics.findViewById(R.id.refreshview_illustrated_gridview)));
	}

	@Test
	public void aSearchShowsTheGamesAndGiftsOfTheWordAndKeepsIt() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_main_title_search)).setText("三国");
		search.findViewById(R.id.iv_title_search).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		final SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
		// The result screen holds two fragments, games and then gifts, and each lists one match
		// for 三国.
		idleUntil(() -> result.getSupportFragmentManager().getFragments().size() == 2);
		List<Fragment> pages = result.getSupportFragmentManager().getFragments();
		assertTrue(pages.get(0) instanceof SearchGameFragment && pages.get(1) instanceof SearchGiftFragment);
		for (Fragment f : pages) {
			assertEquals(1, count(f.getView().findViewById(R.id.xlv_home_list)));
		}
		// A new search screen lists the word in its history: one entry.
		assertEquals(1, count(Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.lv_search_history)));
	}
}
