/*
 * Follows the news tab of the main screen to articles, comments, login, the video page and the web
 * page, against the test server. main() builds the screen on its first tab. newsList() finds the
 * list of whichever news type the tab's pager now shows. firstArticle() opens the tab, checks the
 * first headline and returns the intent its tap starts, which each test then builds into the
 * detail activity. The comment test signs in through the login screen and reopens the same intent
 * to see the comment come back.
 */
package com.briratec.momo.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.InformationDetailNewActivity;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.activity.WebViewVideoActivity;
import com.briratec.momo.model.InformationModel;
import com.sohu.cyan.android.sdk.entity.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends ServerTest {

	/** The main screen, on its first tab. */
	static MainActivity207 main() {
		return Robolectric.buildActivity(MainActivity207.class).setup().get();
	}

	/** The news tab's page of the type now picked: the list its fragment shows. */
	static View newsList(MainActivity207 main) {
		// msgFragment is read directly; its view exists only after the news tab has been opened.
		ViewPager pages = (ViewPager) main.msgFragment.getView().findViewById(R.id.vp_main_msg);
		// getItem gives the fragment for the current page; its view is null until that page has
		// been created, and then newsList returns null.
		View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
		return page == null ? null : page.findViewById(R.id.xlv_main_fuli_gent_2ch);
	}

	/** Opens the news tab and taps its first article; answers the intent that opens it. */
	static Intent firstArticle(final MainActivity207 main) throws Exception {
		main.findViewById(R.id.ly_main_bottom_msg).performClick();
		// Waits for both the fragment view and a filled list, since newsList cannot be read before
		// the view exists.
		idleUntil(() -> main.msgFragment.getView() != null && count(newsList(main)) > 0);
		View list = newsList(main);
		assertEquals("星之旅途资料片今日上线", ((InformationModel) rows(list).getItem(0)).getTitle());
		// The tap is made on the row's ll_item view, which starts the article.
		rows(list).getView(0, null, (AdapterView<?>) list).findViewById(R.id.ll_item).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationDetailNewActivity.class.getName(), open.getComponent().getClassName());
		return open;
	}

	@Test
	public void newsTabListsArticlesAndAnArticleShowsItsPagesAndComments() throws Exception {
		final InformationDetailNewActivity d = Robolectric.buildActivity(InformationDetailNewActivity.class,
				firstArticle(main())).setup().get();
		final TextView tip = (TextView) d.findViewById(R.id.tv_infomation_details_comment_none);
		// The article starts without comments, so the tip's text is what the test waits on before
		// checking the page.
		idleUntil(() -> tip.getText().toString().startsWith("暂无评论"));
		assertEquals("星之旅途资料片今日上线", ((TextView) d.findViewById(R.id.tv_information_title)).getText());
		// Loading more shows the second web view with the rest of the article.
		d.findViewById(R.id.bt_loadmore).performClick();
		idleUntil(() -> d.findViewById(R.id.webView_photo2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anArticleCommentIsListedOnReopenAndAGuestIsSentToLogin() throws Exception {
		Intent open = firstArticle(main());
		final InformationDetailNewActivity d = Robolectric.buildActivity(InformationDetailNewActivity.class, open)
				.setup().get();
		final TextView tip = (TextView) d.findViewById(R.id.tv_infomation_details_comment_none);
		idleUntil(() -> tip.getText().toString().startsWith("暂无评论"));
		((EditText) d.findViewById(R.id.et_infomation_details_comment)).setText("期待新伙伴");
		d.findViewById(R.id.tv_infomation_details_comment_add).performClick();
		// With no user signed in, adding a comment starts the login screen instead.
		Intent login = shadowOf(d).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.et_user_username)).setText("momo");
		((EditText) l.findViewById(R.id.et_user_password)).setText("123456");
		l.findViewById(R.id.btn_user_login).performClick();
		// userModel is static, so it stays set for the detail activity already open.
		idleUntil(() -> ITMOAppliaction.userModel != null);
		// The same detail activity now posts the comment typed before the login.
		d.findViewById(R.id.tv_infomation_details_comment_add).performClick();
		idleUntil(() -> count(d.findViewById(R.id.lv_infomation_details_comment)) == 1);

		// The same intent opens the article again, and the comment is listed by this new activity.
		final InformationDetailNewActivity again = Robolectric.buildActivity(InformationDetailNewActivity.class, open)
				.setup().get();
		final View list = again.findViewById(R.id.lv_infomation_details_comment);
		idleUntil(() -> count(list) == 1);
		assertEquals("期待新伙伴", ((Comment) rows(list).getItem(0)).content);
	}

	@Test
	public void videoArticlesOpenInTheVideoPage() throws Exception {
		final MainActivity207 main = main();
		main.findViewById(R.id.ly_main_bottom_msg).performClick();
		idleUntil(() -> main.msgFragment.getView() != null);
		RecyclerView types = (RecyclerView) main.msgFragment.getView().findViewById(R.id.rv_main_tag);
		// Builds and binds the holder for position 4 directly, checking it is the video type
		// before tapping it.
		RecyclerView.ViewHolder video = types.getAdapter().createViewHolder(types, 0);
		types.getAdapter().bindViewHolder(video, 4);
		TextView name = (TextView) video.itemView.findViewById(R.id.tv_name);
		assertEquals("视频", name.getText().toString());
		name.performClick();
		idleUntil(() -> count(newsList(main)) > 0);

		View list = newsList(main);
		rows(list).getView(0, null, (AdapterView<?>) list).findViewById(R.id.ll_item).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewVideoActivity.class.getName(), open.getComponent().getClassName());
		// The video page gets the article's id as a string extra.
		assertEquals("307", open.getStringExtra("id"));

		// a link in the video page to a post that names no type
		WebView page = Robolectric.buildActivity(WebViewVideoActivity.class, open).setup().get()
				.findViewById(R.id.wv_strategy_details);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.example/view?id=308");
		// The link is loaded in the same web view.
		assertEquals("http://m.example/view?id=308", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void webPageLoadsItsUrlAndTheGifPageLinksTheTrendList() {
		// toFash is set and a bundle passed so the trend link can be tapped and carry the bundle
		// on.
		Intent i = new Intent().putExtra("url", "http://m.example/tuku").putExtra("title", "动图")
				.putExtra("toFash", true).putExtra("bundle_type", new Bundle());
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals("http://m.example/tuku", shadowOf((WebView) w.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		w.findViewById(R.id.tv_webview_fash).performClick();
		Intent trend = shadowOf(w).getNextStartedActivity();
		assertEquals("com.briratec.momo.activity.InformationActivity", trend.getComponent().getClassName());
		// The trend list gets isFash true and the bundle passed in.
		assertTrue(trend.getBooleanExtra("isFash", false) && trend.getBundleExtra("bundle_type") != null);
	}
}
