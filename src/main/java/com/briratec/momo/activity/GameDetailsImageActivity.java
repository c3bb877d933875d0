/*
 * Shows game screenshots in a swipeable pager. It reads the image string list and the starting
 * index from the launching Intent, hands the list to GameDetailsImagePagerAdapter, then jumps to
 * that index. The status bar tint is made transparent before the layout is set, and onBoardCast
 * ignores all events.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameDetailsImagePagerAdapter;

import java.util.List;

public class GameDetailsImageActivity extends ITMOBaseActivity {

	public static final String IMAGE_LIST = "image_list";
	public static final String SELECTED = "selected";

	private ViewPager vp_game_image;

	private GameDetailsImagePagerAdapter pagerAdapter;

	private List<String> imageList;

	// 位置
	private int selected;

	@Override
	public void onBoardCast(int what, Object... p) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBarTintManager().setTintColor(
				getResources().getColor(R.color.transparent));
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
		// These literals match SELECTED and IMAGE_LIST; when the index extra is missing, the pager
		// opens on page 0.
		selected = intent.getIntExtra("selected", 0);
		imageList = intent.getStringArrayListExtra("image_list");

		pagerAdapter = new GameDetailsImagePagerAdapter(this, imageList);
		vp_game_image.setAdapter(pagerAdapter);
        // The current item is set after the adapter, because the pager has no pages to select
        // before that.
        vp_game_image.setCurrentItem(selected);
	}
}
