package com.briratec.momo.news;

import static com.briratec.momo.news.NewsTest.count;
import static com.briratec.momo.news.NewsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.BBSActivity;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.activity.StrategyListsActivity;
import com.briratec.momo.activity.StrategyTopicAddActivity;
import com.briratec.momo.activity.StrategyTopicDetailActivity;
import com.briratec.momo.model.StrategyInfo;
import com.briratec.momo.model.TopicInfo;
import com.briratec.momo.utils.CommandHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StrategyTest extends ServerTest {

	/** Taps row i of a list the way a user does (the adapters set the row's click listener). */
	private static Intent tap(Activity a, View list, int i) {
		rows(list).getView(i, null, (AdapterView<?>) list).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static StrategyListsActivity topics(Intent zone) throws Exception {
		final StrategyListsActivity a = Robolectric.buildActivity(StrategyListsActivity.class, zone).setup().get();
		a.findViewById(R.id.tv_strategy_type2).performClick();
		idleUntil(() -> count(a.findViewById(R.id.lv_strategy_topic_listview)) > 0);
		return a;
	}

	@Test
	public void zoneOpensItsStrategiesAndTopicsAndATopicShowsItsComments() throws Exception {
		final MainActivity207 main = NewsTest.main();
		main.findViewById(R.id.ly_main_bottom_luntan).performClick();
		idleUntil(() -> count(main.findViewById(R.id.pv_listView)) == 4);
		Intent zone = tap(main, main.findViewById(R.id.pv_listView), 2);
		assertEquals("三国策", ((StrategyInfo) zone.getSerializableExtra(StrategyListsActivity.GET_TAG)).getName());

		final StrategyListsActivity a = Robolectric.buildActivity(StrategyListsActivity.class, zone).setup().get();
		idleUntil(() -> count(a.findViewById(R.id.lv_strategy_listview)) == 1);
		a.findViewById(R.id.tv_strategy_type2).performClick();
		idleUntil(() -> count(a.findViewById(R.id.lv_strategy_topic_listview)) == 1);

		Intent topic = tap(a, a.findViewById(R.id.lv_strategy_topic_listview), 0);
		assertEquals("603", ((TopicInfo) topic.getSerializableExtra(StrategyTopicDetailActivity.INFOMSG)).getId());
		final StrategyTopicDetailActivity d = Robolectric.buildActivity(StrategyTopicDetailActivity.class, topic)
				.setup().get();
		idleUntil(() -> count(d.findViewById(R.id.lv_topic_detail_list_comment)) == 1);
	}

	@Test
	public void loggedInUserAddsATopicThatTheZoneThenLists() throws Exception {
		final StrategyTopicAddActivity add = Robolectric.buildActivity(StrategyTopicAddActivity.class,
				new Intent().putExtra(StrategyTopicAddActivity.ID, "2")).setup().get();
		CommandHelper.login(new AQuery(add), "momo", "123456");
		try {
			idleUntil(() -> ITMOAppliaction.userModel != null);
			((EditText) add.findViewById(R.id.et_topic_comment)).setText("剑影江湖今晚组队");
			add.findViewById(R.id.tv_title_right).performClick();
			idleUntil(add::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

			StrategyInfo zone = new StrategyInfo();
			zone.setZhuanqu_id("2");
			StrategyListsActivity a = topics(new Intent().putExtra(StrategyListsActivity.GET_TAG, zone));
			assertEquals("剑影江湖今晚组队",
					((TopicInfo) rows(a.findViewById(R.id.lv_strategy_topic_listview)).getItem(0)).getContent());
		} finally {
			ITMOAppliaction.userModel = null;
		}
	}

	@Test
	public void forumShowsItsTopPostsAndForums() throws Exception {
		final BBSActivity b = Robolectric.buildActivity(BBSActivity.class).setup().get();
		idleUntil(() -> count(b.findViewById(R.id.gv_bbs_zhuanqu)) == 3);
		assertEquals(2, count(b.findViewById(R.id.lv_bbs_top)));
	}
}
