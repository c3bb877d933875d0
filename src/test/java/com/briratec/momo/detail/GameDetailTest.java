/*
 * Exercises GameDetailActivity against the server: its tabs and their lists, its state after
 * recreation, the error view with its retry, gift lists kept per game when the server is down, the
 * download flow, quick feedback, comments and collecting. detail() builds the screen for a game id
 * after clearing the record of started services, and open() also sets it up and waits until the
 * detail has been filled in. The download test has to step through three things in order: the
 * server's holdFiles latch that stalls the APK half-way, deliver() to hand the app's commands to
 * DownloadService, and looper time so the service's ticks reach the button.
 */
package com.briratec.momo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.CommentReActivity;
import com.briratec.momo.activity.DownloadGamesActivity;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.SuggestionQuickActivity;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.download.FileDownloader;
import com.briratec.momo.model.InformationTag;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.PreferencesUtil;
import com.sohu.cyan.android.sdk.entity.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class GameDetailTest extends ServerTest {

	/** Opens the detail of a game, with the download service running as it does from the app's start. */
	private GameDetailActivity open(String id) throws Exception {
		final GameDetailActivity a = detail(id).setup().get();
		// tv_detail_content is only found once the detail reply has filled the page; the retry
		// test below waits on it for the same reason.
		idleUntil(() -> a.findViewById(R.id.tv_detail_content) != null);
		return a;
	}

	private static ActivityController<GameDetailActivity> detail(String id) {
		// With the record cleared, deliver() later hands the service only the commands this screen
		// sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		return Robolectric.buildActivity(GameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GameDetailActivity.class).putExtra(GameDetailActivity.GAME_ID, id));
	}

	@Test
	public void detailShowsTheGameAndItsDetailGiftAndCommentTabs() throws Exception {
		final GameDetailActivity a = open("101");
		assertEquals("星之旅途", ((TextView) a.findViewById(R.id.tv_game_detail_name)).getText().toString());
		AdapterView<?> menu = (AdapterView<?>) a.findViewById(R.id.gv_game_detail_menu);
		// The tab names are joined in order, so one assertEquals checks both the names and their
		// order.
		String tabs = "";
		for (int i = 0; i < menu.getCount(); i++) {
			tabs += ((InformationTag) menu.getItemAtPosition(i)).getName();
		}
		assertEquals("详情礼包专区评论", tabs);
		assertEquals("在群星之间旅行，结识伙伴，揭开古代文明的秘密。", ((TextView) a.findViewById(R.id.tv_detail_content)).getText().toString());

		// the gift tab lists the game's two gifts
		idleUntil(() -> count(a.findViewById(R.id.pv_listView)) == 2);
		// the comment tab asks the comment service and, with none there, invites the first
		((ViewPager) a.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(3);
		idleUntil(() -> a.findViewById(R.id.tv_game_details_comment_none) != null
				&& ((TextView) a.findViewById(R.id.tv_game_details_comment_none)).getText().toString().startsWith("暂无评论"));
	}

	@Test
	public void theDetailComesBackWithItsGiftAndZoneTabsAfterRotation() throws Exception {
		ActivityController<GameDetailActivity> c = detail("101").setup();
		((ViewPager) c.get().findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
		idleUntil(() -> count(c.get().findViewById(R.id.lv_game_zhuanqu)) == 2);
		c.recreate();
		final ViewPager pages = (ViewPager) c.get().findViewById(R.id.id_stickynavlayout_viewpager);
		idleUntil(() -> count(page(pages, 1, R.id.pv_listView)) == 2 && count(page(pages, 2, R.id.lv_game_zhuanqu)) == 2);
	}

	/** A view of the page the pager shows at that position. */
	private static View page(ViewPager pages, int position, int id) {
		View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(position).getView();
		// Null while the fragment has no view yet; count() turns that into 0 and the wait goes on.
		return page == null ? null : page.findViewById(id);
	}

	@Test
	public void aDetailThatFailsWithNothingSavedShowsTheErrorAndItsRetryLoadsIt() throws Exception {
		// The server is unreachable from the first request on, so game 103 has no saved detail and
		// the error view must show.
		serverDown();
		final GameDetailActivity a = detail("103").setup().get();
		idleUntil(() -> a.findViewById(R.id.rl_netword_error).getVisibility() == View.VISIBLE);
		// Pointing the setting back at the server before the retry lets the refresh load the page.
		System.setProperty("momo.server", server.baseUrl());
		a.findViewById(R.id.tv_netword_error_refresh).performClick();
		idleUntil(() -> a.findViewById(R.id.tv_detail_content) != null);
		assertEquals("方块消消乐", ((TextView) a.findViewById(R.id.tv_game_detail_name)).getText().toString());
	}

	@Test
	public void eachGameShowsItsOwnSavedGiftsWhenTheServerIsDown() throws Exception {
		// Games 102 and 101 are opened while the server is up, so each one's gifts are saved: one
		// for 102, two for 101.
		final GameDetailActivity first = open("102");
		idleUntil(() -> count(first.findViewById(R.id.pv_listView)) == 1);
		final GameDetailActivity other = open("101");
		idleUntil(() -> count(other.findViewById(R.id.pv_listView)) == 2);
		ActivityController<GameDetailActivity> c = detail("102").create().start().resume();
		serverDown(); // the detail is on its way; the gift page, laid out once shown, asks in vain
		final GameDetailActivity again = c.visible().get();
		idleUntil(() -> count(again.findViewById(R.id.pv_listView)) > 0);
		// Exactly one row shows that 102 gets its own saved gift and not the two saved for 101.
		assertEquals(1, count(again.findViewById(R.id.pv_listView)));
	}

	@Test
	public void downloadOnTheDetailPausesFromTheBarResumesAndInstallsItsApk() throws Exception {
		PreferencesUtil.setWifiLock(false);
		GameDetailActivity a = open("103");
		final TextView button = (TextView) a.findViewById(R.id.tv_game_detail_temp);
		assertEquals(a.getString(R.string.download_download), button.getText().toString());

		server.holdFiles = new CountDownLatch(1); // the APK stops half-way until released
		button.performClick();
		// The click only records a command to start the service; deliver() hands it over as
		// Android would.
		deliver();
		String url = server.baseUrl() + "/files/apk/g103.apk";
		FileDownloader d = DownloadService.getDownloaders().get(url);
		// The download runs on its own thread, so the test thread waits for bytes without pumping
		// the looper.
		while (d.getDownloadSize() == 0) {
			Thread.sleep(10); // until the first half arrives
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the service's tick
		View bar = a.findViewById(R.id.pb_game_detail_download);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The bar click pauses the download, and deliver() passes that on while the server still
		// holds the file; only then is the latch released, and holdFiles is set to null so later
		// requests are not held.
		bar.performClick();
		deliver();
		server.holdFiles.countDown();
		server.holdFiles = null;
		final String resume = a.getString(R.string.download_continue);
		tickUntil(() -> resume.equals(button.getText().toString()));
		// Fewer bytes than the file's size shows the pause took effect before the rest arrived.
		assertTrue(d.getDownloadSize() < d.getFileSize());

		// A second click on the button resumes the same download.
		button.performClick();
		deliver();
		// the service's one-second ticks broadcast the state until the button offers to install
		final String install = a.getString(R.string.download_install);
		tickUntil(() -> install.equals(button.getText().toString()));
		button.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Install opens the finished file with ACTION_VIEW, using the path DownloadHelper gives
		// for that URL.
		assertEquals(Uri.fromFile(DownloadHelper.getDownloadFinishFile(url)), view.getData());
		assertTrue(view.getData().getPath().endsWith("g103.apk"));

		DownloadGamesActivity m = Robolectric.buildActivity(DownloadGamesActivity.class).setup().get();
		m.findViewById(R.id.ly_game_manager_finished).performClick();
		// The download manager lists the game under finished and nothing under downloading.
		assertEquals(1, count(m.findViewById(R.id.lv_game_manager_finished)));
		assertEquals(0, count(m.findViewById(R.id.lv_game_manager_download)));
	}

	@Test
	public void quickFeedbackReachesTheServerAndAnEmptyDescriptionIsRefused() throws Exception {
		GameDetailActivity a = open("103");
		a.findViewById(R.id.tv_game_detail_suggestion).performClick();
		SuggestionQuickActivity f = Robolectric.buildActivity(SuggestionQuickActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		f.findViewById(R.id.cb_item4).performClick(); // 其他问题 needs a description
		f.findViewById(R.id.tv_suggestion_commit).performClick();
		// The toast appears at once, with no request sent, when the chosen option has no
		// description.
		assertEquals("请输入你遇到的问题描述", ShadowToast.getTextOfLatestToast());

		((EditText) f.findViewById(R.id.et_suggestion_content)).setText("进不去游戏");
		f.findViewById(R.id.tv_suggestion_commit).performClick();
		idleUntil(f::isFinishing);
		// The feedback list is read straight from the server, so the check does not rely on the
		// app; its first entry must be this game's report.
		try (InputStream in = new URL(server.baseUrl() + "/game/feedbackList?page=1&limit=10").openStream()) {
			JSONObject fb = JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("data").getJSONObject(0);
			assertEquals("103", fb.getString("id"));
			assertEquals("进不去游戏", fb.getString("description"));
		}
	}

	@Test
	public void aCommentWrittenByALoggedInUserIsListed() throws Exception {
		// Writing a comment needs a logged-in user.
		login();
		final GameDetailActivity a = open("101");
		((ViewPager) a.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(3);
		idleUntil(() -> a.findViewById(R.id.tv_send_comment) != null);
		a.findViewById(R.id.tv_send_comment).performClick();
		Intent write = shadowOf(a).getNextStartedActivity();
		CommentReActivity c = Robolectric.buildActivity(CommentReActivity.class, write).setup().get();
		((EditText) c.findViewById(R.id.et_comment)).setText("画面很美");
		c.findViewById(R.id.tv_download).performClick();
		idleUntil(c::isFinishing);

		// Hands the write screen's result to the detail screen, as Android does on return; its
		// comment list must then hold the new comment.
		shadowOf(a).receiveResult(write, shadowOf(c).getResultCode(), null);
		final AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.lv_game_detail_comment);
		idleUntil(() -> count(list) == 1);
		assertEquals("画面很美", ((Comment) rows(list).getItem(0)).content);
	}

	@Test
	public void collectByALoggedInUserTogglesOnTheServer() throws Exception {
		login();
		final GameDetailActivity a = open("101");
		final View collect = a.findViewById(R.id.iv_title_collection);
		// The collect icon only shows once the page has loaded; two clicks must first add the game
		// and then remove it.
		idleUntil(() -> collect.getVisibility() == View.VISIBLE);
		collect.performClick();
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		collect.performClick();
		idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
	}
}
