package com.briratec.momo.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.DownloadGamesActivity;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.InformationTag;
import com.briratec.momo.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.Callable;

public class GameDetailTest extends ServerTest {

	static int rows(AdapterView<?> list) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		return ad == null ? 0 : ad.getCount();
	}

	/** Like idleUntil, but lets the clock run too (timers, layout passes). */
	static void tickUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(20);
		}
	}

	private ServiceController<DownloadService> service;

	/** Opens the detail of a game, with the download service running as it does from the app's start. */
	private GameDetailActivity open(String id) throws Exception {
		DownloadService.clearAll();
		service = Robolectric.buildService(DownloadService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
				.putExtra(GameDetailActivity.GAME_ID, id);
		final GameDetailActivity a = Robolectric.buildActivity(GameDetailActivity.class, i).setup().get();
		idleUntil(() -> a.findViewById(R.id.tv_detail_content) != null);
		return a;
	}

	@Test
	public void detailShowsTheGameAndItsDetailGiftAndCommentTabs() throws Exception {
		final GameDetailActivity a = open("101");
		assertEquals("星之旅途", ((TextView) a.findViewById(R.id.tv_game_detail_name)).getText().toString());
		AdapterView<?> menu = (AdapterView<?>) a.findViewById(R.id.gv_game_detail_menu);
		String tabs = "";
		for (int i = 0; i < menu.getCount(); i++) {
			tabs += ((InformationTag) menu.getItemAtPosition(i)).getName();
		}
		assertEquals("详情礼包专区评论", tabs);
		assertEquals("在群星之间旅行，结识伙伴，揭开古代文明的秘密。", ((TextView) a.findViewById(R.id.tv_detail_content)).getText().toString());

		// the gift tab lists the game's two gifts
		idleUntil(() -> a.findViewById(R.id.pv_listView) != null && rows((AdapterView<?>) a.findViewById(R.id.pv_listView)) == 2);
		// the comment tab asks the comment service and, with none there, invites the first
		((ViewPager) a.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(3);
		idleUntil(() -> a.findViewById(R.id.tv_game_details_comment_none) != null
				&& ((TextView) a.findViewById(R.id.tv_game_details_comment_none)).getText().toString().startsWith("暂无评论"));
	}

	@Test
	public void downloadStartedOnTheDetailRunsInTheServiceAndIsListedAsFinished() throws Exception {
		PreferencesUtil.setWifiLock(false);
		GameDetailActivity a = open("103");
		final TextView button = (TextView) a.findViewById(R.id.tv_game_detail_temp);
		assertEquals(a.getString(R.string.download_download), button.getText().toString());

		button.performClick();
		service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
		// the service's one-second ticks broadcast the state until the button offers to install
		final String install = a.getString(R.string.download_install);
		tickUntil(() -> install.equals(button.getText().toString()));

		DownloadGamesActivity m = Robolectric.buildActivity(DownloadGamesActivity.class).setup().get();
		m.findViewById(R.id.ly_game_manager_finished).performClick();
		assertEquals(1, rows((AdapterView<?>) m.findViewById(R.id.lv_game_manager_finished)));
		assertEquals(0, rows((AdapterView<?>) m.findViewById(R.id.lv_game_manager_download)));
	}
}
