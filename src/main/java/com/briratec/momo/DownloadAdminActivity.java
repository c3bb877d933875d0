/*
 * Shows three download tabs: a ViewPager filled by DownloadPagerAdapter, with three text labels
 * and an indicator image under each. Tapping a label and swiping a page both go through
 * setVisibility. That method first resets all three tabs, then highlights the chosen one and moves
 * the pager to it. The back area closes the screen with a slide animation.
 */
package com.briratec.momo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.adapter.DownloadPagerAdapter;

public class DownloadAdminActivity extends ITMOBaseActivity implements View.OnClickListener {

	private ViewPager vp_game;
	
	private LinearLayout lay_back;

	private ImageView img_item1, img_item2, img_item3;
	
	private TextView tv_item1, tv_item2, tv_item3;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_admin);
		
		doInitFindView();
		doInitData();
		
	}

	@Override
	public void doInitFindView() {
		
		vp_game = (ViewPager) findViewById(R.id.vp_game);
		
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		
		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		
		tv_item3 = (TextView) findViewById(R.id.tv_item3);
		
		img_item1 = (ImageView) findViewById(R.id.img_item1);
		
		img_item2 = (ImageView) findViewById(R.id.img_item2);
		
		img_item3 = (ImageView) findViewById(R.id.img_item3);
		
		// The back area is made visible explicitly, since this screen relies on it to close.
		lay_back.setVisibility(View.VISIBLE);
		
		lay_back.setOnClickListener(this);
		
		tv_item1.setOnClickListener(this);
		
		tv_item2.setOnClickListener(this);
		
		tv_item3.setOnClickListener(this);
		
		// The listener is attached before the adapter, so later page changes update the tabs.
		vp_game.setOnPageChangeListener(GamePagerChangeListener);
		
		vp_game.setAdapter(new DownloadPagerAdapter(this, getSupportFragmentManager()));
		
	}


	@Override
	public void doInitData() {
		
	}

	@Override
	public void onBoardCast(int what, Object... arg) {
		// The refresh broadcast is recognised here but triggers no action on this screen.
		if (what == 100 && arg.length > 0) {
			if (arg[0].equals("action_update_all_data")) {
				
			}
		}

	}
	

	ViewPager.OnPageChangeListener GamePagerChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			
			// Swiping reuses the tap path; calling setCurrentItem on the page already shown just
			// repaints the tab state.
			setVisibility(arg0);
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * Resets all three indicators and labels, then highlights the tab for index 0 to 2. For
	 * example, 1 shows img_item2, colours tv_item2 and moves the pager to page 1. Any other value
	 * leaves every tab reset and the page unchanged.
	 */
	public void setVisibility(int checkedId) {

		img_item1.setVisibility(View.INVISIBLE);
		img_item2.setVisibility(View.INVISIBLE);
		img_item3.setVisibility(View.INVISIBLE);
		tv_item1.setTextColor(getResources().getColor(R.color.black));
		tv_item2.setTextColor(getResources().getColor(R.color.black));
		tv_item3.setTextColor(getResources().getColor(R.color.black));
		
		switch (checkedId) {
		case 0:
			vp_game.setCurrentItem(0);
			img_item1.setVisibility(View.VISIBLE);
			tv_item1.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;
		case 1:
			vp_game.setCurrentItem(1);
			img_item2.setVisibility(View.VISIBLE);
			tv_item2.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;
		case 2:
			vp_game.setCurrentItem(2);
			img_item3.setVisibility(View.VISIBLE);
			tv_item3.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_item1:
			setVisibility(0);
			break;

		case R.id.tv_item2:
			setVisibility(1);
			break;

		case R.id.tv_item3:
			setVisibility(2);
			break;

		case R.id.lay_back:
			finish();
			// The slide animation is set right after finish so it applies to this screen's exit.
			overridePendingTransition(R.anim.download_in_left,R.anim.download_out_left);
			break;

		default:
			break;
		}
	}
    /***
     * BD百度统计
     */
   	@Override
   	public void onResume() {
   		super.onResume();
   		// Pairs with StatService.onPause for Baidu visit statistics.
   		StatService.onResume(this);
   	}
   	@Override
   	public void onPause() {
   		super.onPause();
   		StatService.onPause(this);
   	}
}
