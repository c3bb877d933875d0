package com.briratec.momo.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.InformationDetailNewActivity;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.activity.WebViewVideoActivity;
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.InformationModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class NewsTest extends ServerTest {

	/** The app's own adapter of a list (header and footer left out). */
	static ListAdapter rows(View list) {
		ListAdapter ad = list == null ? null : (ListAdapter) ((AdapterView<?>) list).getAdapter();
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		return ad;
	}

	/** The main screen, with the download service its game rows read (the app starts it there). */
	static MainActivity207 main() {
		DownloadService.clearAll();
		Robolectric.setupService(DownloadService.class);
		return Robolectric.buildActivity(MainActivity207.class).setup().get();
	}

	static int count(View list) {
		ListAdapter ad = rows(list);
		return ad == null ? 0 : ad.getCount();
	}

	@Test
	public void newsTabListsArticlesAndAnArticleShowsItsPagesAndComments() throws Exception {
		final MainActivity207 main = main();
		main.findViewById(R.id.ly_main_bottom_msg).performClick();
		idleUntil(() -> main.msgFragment.getView() != null
				&& count(main.msgFragment.getView().findViewById(R.id.xlv_main_fuli_gent_2ch)) > 0);
		View list = main.msgFragment.getView().findViewById(R.id.xlv_main_fuli_gent_2ch);
		assertEquals("星之旅途资料片今日上线", ((InformationModel) rows(list).getItem(0)).getTitle());

		rows(list).getView(0, null, (AdapterView<?>) list).findViewById(R.id.ll_item).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationDetailNewActivity.class.getName(), open.getComponent().getClassName());
		final InformationDetailNewActivity d = Robolectric.buildActivity(InformationDetailNewActivity.class, open)
				.setup().get();
		final TextView tip = (TextView) d.findViewById(R.id.tv_infomation_details_comment_none);
		idleUntil(() -> tip.getText().toString().startsWith("暂无评论"));
		assertEquals("星之旅途资料片今日上线", ((TextView) d.findViewById(R.id.tv_information_title)).getText());
		d.findViewById(R.id.bt_loadmore).performClick();
		idleUntil(() -> d.findViewById(R.id.webView_photo2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void videoArticlesOpenInTheVideoPage() {
		InformationModel video = new InformationModel();
		video.setType("cnsp");
		video.setPost_id("307");
		video.setUrl("");
		MainActivity207 main = Robolectric.buildActivity(MainActivity207.class).get();
		new InformationListAdapter(main, Collections.singletonList(video)).getView(0, null, null)
				.findViewById(R.id.ll_item).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewVideoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("307", open.getStringExtra("id"));
	}

	@Test
	public void webPageLoadsItsUrlAndTheGifPageLinksTheTrendList() {
		Intent i = new Intent().putExtra("url", "http://m.example/tuku").putExtra("title", "动图")
				.putExtra("toFash", true).putExtra("bundle_type", new Bundle());
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals("http://m.example/tuku", shadowOf((WebView) w.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		w.findViewById(R.id.tv_webview_fash).performClick();
		Intent trend = shadowOf(w).getNextStartedActivity();
		assertEquals("com.briratec.momo.activity.InformationActivity", trend.getComponent().getClassName());
		assertTrue(trend.getBooleanExtra("isFash", false) && trend.getBundleExtra("bundle_type") != null);
	}
}
