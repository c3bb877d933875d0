/*
 * Drives the new search screen against the test server. Typing a word and tapping the search icon
 * fills the game list. The gift tab lists a game once with its pack count. The searched word stays
 * in the history until the clear button empties it.
 */
package com.briratec.momo.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.SearchNewActivity;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.tag.FlowTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchNewActivityTest extends ServerTest {

	@Test
	public void searchByKeyShowsTheGamesAndKeepsTheKeyInTheHistoryUntilCleared() throws Exception {
		final SearchNewActivity a = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
		final FlowTagLayout hot = (FlowTagLayout) a.findViewById(R.id.fv_search_hot);
		// The six hot-word tags arrive from the server after setup, so the test waits for all of
		// them before it searches.
		idleUntil(() -> hot.getChildCount() == 6);

		EditText key = (EditText) a.findViewById(R.id.et_main_title_search);
		// Marks the search box as the activity's focused view in Robolectric's shadow before the
		// word is typed.
		shadowOf(a).setCurrentFocus(key);
		key.setText("三国");
		a.findViewById(R.id.iv_title_search).performClick();
		tickUntil(() -> count(a.findViewById(R.id.lv_search_result_app)) == 1);
		AdapterView<?> games = (AdapterView<?>) a.findViewById(R.id.lv_search_result_app);
		// Position 1 is read while count reports one game, so the row at position 0 is not the
		// game.
		assertEquals("三国策", ((GameModel) games.getItemAtPosition(1)).getName());

		// Emptying the box brings the history back, and the searched word is its only tag.
		key.setText("");
		FlowTagLayout history = (FlowTagLayout) a.findViewById(R.id.fv_search_history);
		assertEquals(1, history.getChildCount());
		a.findViewById(R.id.tv_search_history_clear).performClick();
		assertEquals(0, history.getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.ly_search_history).getVisibility());
	}

	@Test
	public void theGiftTabListsAGameOnceWithItsNumberOfPacks() throws Exception {
		// A static flag, set before the activity is built; it stays set for any later test in the
		// same process.
		CommandHelper.isJp = CommandHelper.version_cn;
		final SearchNewActivity a = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
		EditText key = (EditText) a.findViewById(R.id.et_main_title_search);
		shadowOf(a).setCurrentFocus(key);
		key.setText("星之旅途");
		a.findViewById(R.id.iv_title_search).performClick();
		a.findViewById(R.id.ly_search_result_gift).performClick();
		tickUntil(() -> count(a.findViewById(R.id.lv_search_result_gift)) > 0);
		AdapterView<?> gifts = (AdapterView<?>) a.findViewById(R.id.lv_search_result_gift);
		assertEquals(1, count(gifts));
		View row = rows(gifts).getView(0, null, gifts);
		assertEquals("星之旅途", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Two packs of the same game collapse into one row whose counter reads 2.
		assertEquals("礼包种类：2", ((TextView) row.findViewById(R.id.tv_gift_num)).getText().toString());
	}
}
