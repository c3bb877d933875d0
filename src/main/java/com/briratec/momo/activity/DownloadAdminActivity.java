/*
 * Hosts three pages in a ViewPager filled by DownloadPagerAdapter, under three tab labels whose
 * indicator image and text colour follow the selected page. A tab tap and a swipe both end in
 * setVisibility. It resets all three tabs, then highlights the chosen one and moves the pager to
 * it. The back area closes the screen with a slide animation.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.DownloadPagerAdapter;

public class DownloadAdminActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	private LinearLayout lay_back;
	private ViewPager vp_game;
	/**
	 * img_itemN and tv_itemN pair by index with pager pages 0 to 2.
	 */
	private ImageView img_item1, img_item2, img_item3;
	private TextView tv_item1, tv_item2, tv_item3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.briratec.momo.R.layout.activity_download_admin);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		vp_game = (ViewPager) findViewById(com.briratec.momo.R.id.vp_game);
		lay_back = (LinearLayout) findViewById(com.briratec.momo.R.id.lay_back);
		tv_item1 = (TextView) findViewById(com.briratec.momo.R.id.tv_item1);
		tv_item2 = (TextView) findViewById(com.briratec.momo.R.id.tv_item2);
		tv_item3 = (TextView) findViewById(com.briratec.momo.R.id.tv_item3);
		img_item1 = (ImageView) findViewById(com.briratec.momo.R.id.img_item1);
		img_item2 = (ImageView) findViewById(com.briratec.momo.R.id.img_item2);
		img_item3 = (ImageView) findViewById(com.briratec.momo.R.id.img_item3);
		lay_back.setVisibility(View.VISIBLE);
		lay_back.setOnClickListener(this);
		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);
		tv_item3.setOnClickListener(this);
		// Swipes report the new page through this listener, which keeps the tab highlight in step
		// with the pager.
		vp_game.setOnPageChangeListener(GamePagerChangeListener);
		// The adapter is given this activity and the support fragment manager.
		vp_game.setAdapter(new DownloadPagerAdapter(this,
				getSupportFragmentManager()));
	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 100) {
			if (params.length > 0) {
				params[0].equals("action_update_all_data");
			}
		}
	}

	/**
	 * Only page selection matters here; the scroll callbacks are left empty.
	 */
	ViewPager.OnPageChangeListener GamePagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			setVisibility(arg0);
		}
	};

	/**
	 * Every tab is first reset to a hidden indicator and black text, then one is highlighted. Any
	 * value outside 0 to 2 leaves all tabs reset and the pager where it is.
	 */
	public void setVisibility(int checkedId) {
		img_item1.setVisibility(View.INVISIBLE);
		img_item2.setVisibility(View.INVISIBLE);
		img_item3.setVisibility(View.INVISIBLE);
		tv_item1.setTextColor(getResources().getColor(
				com.briratec.momo.R.color.black));
		tv_item2.setTextColor(getResources().getColor(
				com.briratec.momo.R.color.black));
		tv_item3.setTextColor(getResources().getColor(
				com.briratec.momo.R.color.black));
		switch (checkedId) {
		case 0:
			// Each case moves the pager as well, so a label tap and a swipe reach the same state.
			vp_game.setCurrentItem(0);
			img_item1.setVisibility(View.VISIBLE);
			tv_item1.setTextColor(getResources().getColor(
					com.briratec.momo.R.color.main_btn_color_no_click));
			break;
		case 1:
			vp_game.setCurrentItem(1);
			img_item2.setVisibility(View.VISIBLE);
			tv_item2.setTextColor(getResources().getColor(
					com.briratec.momo.R.color.main_btn_color_no_click));
			break;
		case 2:
			vp_game.setCurrentItem(2);
			img_item3.setVisibility(View.VISIBLE);
			tv_item3.setTextColor(getResources().getColor(
					com.briratec.momo.R.color.main_btn_color_no_click));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.briratec.momo.R.id.tv_item1:
			setVisibility(0);
			break;
		case com.briratec.momo.R.id.tv_item2:
			setVisibility(1);
			break;
		case com.briratec.momo.R.id.tv_item3:
			setVisibility(2);
			break;
		case com.briratec.momo.R.id.lay_back:
			finish();
			// Closes with the download_in_left and download_out_left animations instead of the
			// default transition.
			overridePendingTransition(R.anim.download_in_left, R.anim.download_out_left);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause for the statistics SDK's page tracking.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
