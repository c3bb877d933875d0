package com.briratec.momo.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.SearchNewActivity;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.view.tag.FlowTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchNewActivityTest extends ServerTest {

	@Test
	public void searchByKeyShowsTheGamesAndKeepsTheKeyInTheHistoryUntilCleared() throws Exception {
		final SearchNewActivity a = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
		final FlowTagLayout hot = (FlowTagLayout) a.findViewById(R.id.fv_search_hot);
		idleUntil(() -> hot.getChildCount() == 6);

		EditText key = (EditText) a.findViewById(R.id.et_main_title_search);
		shadowOf(a).setCurrentFocus(key);
		key.setText("三国");
		a.findViewById(R.id.iv_title_search).performClick();
		GameDetailTest.tickUntil(() -> a.findViewById(R.id.lv_search_result_app) != null
				&& GameDetailTest.rows((AdapterView<?>) a.findViewById(R.id.lv_search_result_app)) == 1);
		AdapterView<?> games = (AdapterView<?>) a.findViewById(R.id.lv_search_result_app);
		assertEquals("三国策", ((GameModel) games.getItemAtPosition(1)).getName());

		key.setText("");
		FlowTagLayout history = (FlowTagLayout) a.findViewById(R.id.fv_search_history);
		assertEquals(1, history.getChildCount());
		a.findViewById(R.id.tv_search_history_clear).performClick();
		assertEquals(0, history.getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.ly_search_history).getVisibility());
	}
}
