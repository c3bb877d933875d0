/*
 * Follows the discovery paths of the main screen and its category and album screens to the game
 * lists they open. start builds an activity and waits until a given list has rows; gameList
 * applies it to the Intent a click started and returns the game list, whose names are then
 * compared in order. findTab brings MainActivity207 to its find tab and waits for the tab's
 * new-game RecyclerView, checking the view, its adapter and its item count in turn.
 */
package com.briratec.momo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.GameClassifyActivity;
import com.briratec.momo.activity.GameListTagActivity;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.activity.SpecialActivity;
import com.briratec.momo.activity.SpecialDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoveryTest extends ServerTest {

	/** The game list that intent opens, once it shows its games. */
	private static View gameList(Class<? extends Activity> c, Intent i) throws Exception {
		// GameListTagActivity and SpecialDetailActivity both show their games in the list with
		// this id.
		return start(c, i, R.id.activity_game_list_tag_xListView).findViewById(R.id.activity_game_list_tag_xListView);
	}

	private static <T extends Activity> T start(Class<T> c, Intent i, final int list) throws Exception {
		final T a = Robolectric.buildActivity(c, i).setup().get();
		// list is looked up on every poll, so a list inflated after setup is still found.
		idleUntil(() -> count(a.findViewById(list)) > 0);
		return a;
	}

	/** The main screen, on the find tab once its new games are shown. */
	private static MainActivity207 findTab() throws Exception {
		final MainActivity207 a = start(MainActivity207.class, null, R.id.xlv_main_newgame_recommend);
		a.findViewById(R.id.ly_main_bottom_find).performClick();
		idleUntil(() -> {
			RecyclerView news = (RecyclerView) a.findViewById(R.id.gv_main_find_game_newgame);
			// The RecyclerView, its adapter and its items appear in stages, so each is checked
			// before the count is read.
			return news != null && news.getAdapter() != null && news.getAdapter().getItemCount() > 0;
		});
		return a;
	}

	@Test
	public void mainScreenShowsNewGamesAndTheFindTabRoutesItsClassifyGrid() throws Exception {
		MainActivity207 a = findTab();
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_game_classify);
		assertEquals(3, grid.getAdapter().getCount());
		// Grid item 0 opens the category screen and item 1 the albums; the id passed equals the
		// position.
		grid.performItemClick(null, 0, 0);
		assertEquals(GameClassifyActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 1, 1);
		assertEquals(SpecialActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachMoreOfTheFindTabListsTheGamesNewestOrLatestUpdatedFirst() throws Exception {
		MainActivity207 a = findTab();
		a.findViewById(R.id.tv_main_find_game_newgame).performClick();
		// Newest first over all 8 games; the update list below orders the same games by last
		// update, so the two orders differ.
		assertEquals(Arrays.asList("猫咪料理店", "偶像之星", "方块消消乐", "樱花学园", "剑影江湖", "星之旅途", "三国策", "机甲前线"),
				names(gameList(GameListTagActivity.class, shadowOf(a).getNextStartedActivity())));
		a.findViewById(R.id.tv_main_find_game_updata).performClick();
		assertEquals(Arrays.asList("偶像之星", "三国策", "猫咪料理店", "樱花学园", "星之旅途", "方块消消乐", "剑影江湖", "机甲前线"),
				names(gameList(GameListTagActivity.class, shadowOf(a).getNextStartedActivity())));
	}

	@Test
	public void classifyOpensTheTagListOfItsCategory() throws Exception {
		GameClassifyActivity a = start(GameClassifyActivity.class, null, R.id.refreshview_illustrated_gridview);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.refreshview_illustrated_gridview);
		grid.performItemClick(null, 0, 0);
		Intent tag = shadowOf(a).getNextStartedActivity();
		assertEquals(GameListTagActivity.class.getName(), tag.getComponent().getClassName());
		// the first category is 角色扮演
		assertEquals(Arrays.asList("星之旅途", "樱花学园"),
				names(gameList(GameListTagActivity.class, tag)));
	}

	@Test
	public void albumsOpenTheirGames() throws Exception {
		SpecialActivity a = start(SpecialActivity.class, null, R.id.refreshview_illustrated_gridview);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.refreshview_illustrated_gridview);
		// Album cells take the click on the cell view itself, so a freshly built cell is clicked
		// rather than the grid item.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		// The icon extra must carry a real value, longer than 15 characters.
		assertTrue(album.getStringExtra(SpecialDetailActivity.KEY_ICON).length() > 15);
		// the first album is 夏日精选
		assertEquals(Arrays.asList("星之旅途", "方块消消乐", "猫咪料理店"),
				names(gameList(SpecialDetailActivity.class, album)));
	}
}
