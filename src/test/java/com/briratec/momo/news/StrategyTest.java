/*
 * Drives the game-zone screens against the test server through the real UI. Each test builds
 * activities with Robolectric, clicks their views, and builds the next activity from the Intent
 * the previous one started. It waits with idleUntil until server replies fill the lists. tap,
 * topics and zone are the shared steps: zone walks from the main screen's forum tab to one zone's
 * Intent, topics opens a zone on its topic tab, and tap turns a row click into the Intent it
 * started. Tests that call CommandHelper.login clear the static ITMOAppliaction.userModel in
 * finally, so later tests start logged out.
 */
package com.briratec.momo.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.BBSActivity;
import com.briratec.momo.activity.CollectionActivity;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.activity.StrategyListsActivity;
import com.briratec.momo.activity.StrategyTopicAddActivity;
import com.briratec.momo.activity.StrategyTopicDetailActivity;
import com.briratec.momo.activity.StrategyTopicListMyActivity;
import com.briratec.momo.activity.UserCenterActivity;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.fragment.CollectionTopicFragment;
import com.briratec.momo.model.InformationTag;
import com.briratec.momo.model.StrategyInfo;
import com.briratec.momo.model.TopicInfo;
import com.briratec.momo.utils.CommandHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StrategyTest extends ServerTest {

	/** Taps row i of a list the way a user does (the adapters set the row's click listener). */
	private static Intent tap(Activity a, View list, int i) {
		// getView with a null convertView builds a new row that is not attached to the list, so
		// the click reaches only the listeners the adapter put on that row.
		rows(list).getView(i, null, (AdapterView<?>) list).performClick();
		// Returns null when the click started nothing; getNextStartedActivity consumes the entry,
		// so a second call sees only later starts.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Opens the zone named in the Intent and switches to its topic tab (tv_strategy_type2),
	 * returning once at least one topic row is shown; callers then read row 0.
	 */
	private static StrategyListsActivity topics(Intent zone) throws Exception {
		final StrategyListsActivity a = Robolectric.buildActivity(StrategyListsActivity.class, zone).setup().get();
		a.findViewById(R.id.tv_strategy_type2).performClick();
		idleUntil(() -> count(a.findViewById(R.id.lv_strategy_topic_listview)) > 0);
		return a;
	}

	/** Taps zone row i of the main screen's forum tab; answers the intent that opens the zone. */
	private static Intent zone(int i) throws Exception {
		// NewsTest.main() supplies the main screen already set up.
		final MainActivity207 main = NewsTest.main();
		main.findViewById(R.id.ly_main_bottom_luntan).performClick();
		// The forum list must hold exactly 4 zone rows before a row index is tapped.
		idleUntil(() -> count(main.findViewById(R.id.pv_listView)) == 4);
		return tap(main, main.findViewById(R.id.pv_listView), i);
	}

	@Test
	public void zoneOpensItsStrategiesAndTopicsAndATopicShowsItsComments() throws Exception {
		// Zone row 2 is the one named 三国策 in the server's data; its StrategyInfo travels in the
		// GET_TAG extra.
		Intent zone = zone(2);
		assertEquals("三国策", ((StrategyInfo) zone.getSerializableExtra(StrategyListsActivity.GET_TAG)).getName());

		final StrategyListsActivity a = Robolectric.buildActivity(StrategyListsActivity.class, zone).setup().get();
		// The strategy tab shows on opening, with one row expected, before the topic tab is
		// selected.
		idleUntil(() -> count(a.findViewById(R.id.lv_strategy_listview)) == 1);
		a.findViewById(R.id.tv_strategy_type2).performClick();
		idleUntil(() -> count(a.findViewById(R.id.lv_strategy_topic_listview)) == 1);

		// The tapped topic's TopicInfo rides in the INFOMSG extra; the detail screen built from
		// this same Intent then loads that topic's comments, expected to be 1.
		Intent topic = tap(a, a.findViewById(R.id.lv_strategy_topic_listview), 0);
		assertEquals("603", ((TopicInfo) topic.getSerializableExtra(StrategyTopicDetailActivity.INFOMSG)).getId());
		final StrategyTopicDetailActivity d = Robolectric.buildActivity(StrategyTopicDetailActivity.class, topic)
				.setup().get();
		idleUntil(() -> count(d.findViewById(R.id.lv_topic_detail_list_comment)) == 1);
	}

	@Test
	public void loggedInUserAddsATopicThatTheZoneThenLists() throws Exception {
		// The ID extra picks zone "2"; the login is started after the screen is built and must
		// finish before the send is tapped.
		final StrategyTopicAddActivity add = Robolectric.buildActivity(StrategyTopicAddActivity.class,
				new Intent().putExtra(StrategyTopicAddActivity.ID, "2")).setup().get();
		CommandHelper.login(new AQuery(add), "momo", "123456");
		try {
			idleUntil(() -> ITMOAppliaction.userModel != null);
			((EditText) add.findViewById(R.id.et_topic_comment)).setText("剑影江湖今晚组队");
			add.findViewById(R.id.tv_title_right).performClick();
			// The screen finishes after the send, so isFinishing is the signal to read its result
			// code.
			idleUntil(add::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

			// A bare StrategyInfo carrying only zhuanqu_id "2" is enough to open the same zone;
			// row 0 must be the topic just posted, so the list shows newest first.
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
	public void myTopicsListsTheUsersTopicsAndDeleteRemovesOneOnTheServer() throws Exception {
		// login() signs in before the user center opens; row 0 of the list must then belong to
		// momo.
		login();
		UserCenterActivity u = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		u.findViewById(R.id.ly_user_setting_topic).performClick();
		// The user center's topic entry starts StrategyTopicListMyActivity; its Intent is reused
		// below to open that list a second time.
		Intent my = shadowOf(u).getNextStartedActivity();
		final View list = Robolectric.buildActivity(StrategyTopicListMyActivity.class, my).setup().get()
				.findViewById(R.id.lv_strategy_topic_list_my);
		idleUntil(() -> count(list) > 0);
		// n is the row count before the delete, which must take it to n - 1, e.g. 3 rows to 2.
		final int n = count(list);
		assertEquals("momo", ((TopicInfo) rows(list).getItem(0)).getUser_name());
		// The delete button sits inside a freshly built row; its click raises a confirm dialog,
		// and the positive button there sends the delete.
		rows(list).getView(0, null, (AdapterView<?>) list).findViewById(R.id.tv_topic_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> count(list) == n - 1);

		// A second activity from the same Intent loads from the server again, so n - 1 here shows
		// the delete was kept there and not only dropped from the first list.
		final View again = Robolectric.buildActivity(StrategyTopicListMyActivity.class, my).setup().get()
				.findViewById(R.id.lv_strategy_topic_list_my);
		idleUntil(() -> count(again) == n - 1);
	}

	@Test
	public void topicLikeAndCollectChangeTheServerCountsAndTheCollectionListsTheTopic() throws Exception {
		login();
		Intent zone = zone(2);
		StrategyListsActivity a = topics(zone);
		View list = a.findViewById(R.id.lv_strategy_topic_listview);
		// t is the adapter's own item; the like tap updates it in place, which is why the wait
		// reads t rather than a fresh row.
		final TopicInfo t = (TopicInfo) rows(list).getItem(0);
		final int likes = t.getLikes(), collects = t.getCollect();
		// is_like 1 means the topic is already liked, so the tap below removes the like and the
		// count drops by one, e.g. 7 to 6.
		assertEquals(1, t.getIs_like());
		rows(list).getView(0, null, (AdapterView<?>) list).findViewById(R.id.ly_topic_zan).performClick();
		idleUntil(() -> t.getLikes() == likes - 1);
		final StrategyTopicDetailActivity d = Robolectric.buildActivity(StrategyTopicDetailActivity.class,
				tap(a, list, 0)).setup().get();
		// reset drops earlier toasts so the wait matches only the collect toast; on the detail
		// screen iv_title_share is what collects.
		ShadowToast.reset();
		d.findViewById(R.id.iv_title_share).performClick();
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// A freshly built zone list reads the server again: likes one lower and collects one
		// higher show both changes were stored.
		TopicInfo now = (TopicInfo) rows(topics(zone).findViewById(R.id.lv_strategy_topic_listview)).getItem(0);
		assertEquals(likes - 1, now.getLikes());
		assertEquals(collects + 1, now.getCollect());
		final CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		// tv_item3 selects the topic tab, whose page is made later, so topicTab is looked up anew
		// on every poll.
		c.findViewById(R.id.tv_item3).performClick();
		idleUntil(() -> count(topicTab(c)) == 1);
		assertEquals(t.getId(), ((TopicInfo) rows(topicTab(c)).getItem(0)).getId());
	}

	/** The list of CollectionActivity's topic tab, once its page is made. */
	private static View topicTab(CollectionActivity c) {
		// Scans the attached fragments for the CollectionTopicFragment and returns null while it
		// is missing or has no view yet.
		for (Fragment f : c.getSupportFragmentManager().getFragments())
			if (f instanceof CollectionTopicFragment && f.getView() != null)
				return f.getView().findViewById(R.id.lv_collection_list);
		return null;
	}

	@Test
	public void zoneTabOpensTheZonePage() throws Exception {
		final GameDetailActivity g = Robolectric.buildActivity(GameDetailActivity.class,
				new Intent().putExtra(GameDetailActivity.GAME_ID, "101")).setup().get();
		final AdapterView<?> tabs = (AdapterView<?>) g.findViewById(R.id.gv_game_detail_menu);
		// The menu grid fills from the server with 4 tabs; position 2 must be the zone tab (专区).
		idleUntil(() -> tabs.getCount() == 4);
		assertEquals("专区", ((InformationTag) tabs.getItemAtPosition(2)).getName());
		// A null view with id equal to the position runs the grid's item listener as a tap would.
		tabs.performItemClick(null, 2, 2);
		// tv_zhuanqu_url exists only once the zone page is inflated, so its presence is the wait
		// condition.
		idleUntil(() -> g.findViewById(R.id.tv_zhuanqu_url) != null);
		g.findViewById(R.id.tv_zhuanqu_url).performClick();
		Intent web = shadowOf(g).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The link is the server's base URL followed by the zone page's path.
		assertEquals(server.baseUrl() + "/files/zhuanqu/1.html", web.getStringExtra("url"));
	}

	@Test
	public void forumShowsItsTopPostsAndForums() throws Exception {
		final BBSActivity b = Robolectric.buildActivity(BBSActivity.class).setup().get();
		// Only the zone grid is waited on; the top-post list is checked right after, so it must
		// have filled by then.
		idleUntil(() -> count(b.findViewById(R.id.gv_bbs_zhuanqu)) == 3);
		assertEquals(2, count(b.findViewById(R.id.lv_bbs_top)));
	}
}
