/*
 * Shows game images full-screen in a swipeable pager. The launching intent supplies the image URL
 * list under IMAGE_LIST and the starting index under SELECTED. doInitData builds the adapter from
 * that list and jumps to the index. When SELECTED is absent the pager starts at index 0. The
 * broadcast hook is empty, and StatService is told when the page resumes and pauses.
 */
package com.briratec.momo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.baidu.mobstat.StatService;
import com.briratec.momo.adapter.GameDetailsImagePagerAdapter;

import java.util.List;

/**
 * 游戏详情大图页面
 */
public class GameDetailsImageActivity extends ITMOBaseActivity {
	public static final String SELECTED = "selected";
	public static final String IMAGE_LIST = "image_list";

	private int selected;

	private ViewPager vp_game_image;

	private List<String> imageList;
	private GameDetailsImagePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_details_image);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		vp_game_image = (ViewPager) findViewById(R.id.vp_game_image);
	}

	@Override
	public void doInitData() {
		Intent intent = getIntent();
		selected = intent.getIntExtra(SELECTED, 0);
		imageList = intent.getStringArrayListExtra(IMAGE_LIST);
		pagerAdapter = new GameDetailsImagePagerAdapter(this, imageList);
		vp_game_image.setAdapter(pagerAdapter);
		// Called after setAdapter so the pager has pages to move to.
		vp_game_image.setCurrentItem(selected);
	}

	@Override
	public void onBoardCast(int what, Object... params) {

	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
