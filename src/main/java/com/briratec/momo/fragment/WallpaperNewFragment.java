/*
 * Hosts the wallpaper tab screen: a two-page ViewPager filled by WallpaperNewAdapter through the
 * child fragment manager, under two tab labels for "new" and "categories". Tapping a label and
 * swiping a page both end in setVisibility, which keeps the pager page, the tab indicator icon and
 * the label colours in step. On setup it also adjusts the host activity's title bar: the title and
 * back button are hidden and search is shown.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.adapter.WallpaperNewAdapter;

public class WallpaperNewFragment extends Fragment implements View.OnClickListener {

	/** 壁纸ViewPager */
	private ViewPager vpWallpaper;
	/** Android Layout */
	private View mRootView;
	/** 最新选项 */
	private TextView tvNew;
	/** 分类选项 */
	private TextView tvCategories;
	/** 最新图标 */
	private ImageView ivNew;
	/** 分类图标 */
	private ImageView ivCategories;
	/** 中间标题 */
	private TextView tv_main_title_content;
	/** 回退按钮 */
	private LinearLayout ll_main_title_back;
	/** 搜索按钮 */
	private RelativeLayout rl_main_title_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated once and reused, and detached from any previous parent before it is
		// returned, because a view can have only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_wallpaper_new, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	public void initViews() {
		vpWallpaper = (ViewPager) mRootView.findViewById(R.id.vp_wallpaper_new);
		tvNew = (TextView) mRootView.findViewById(R.id.tv_wallpaper_new);
		tvCategories = (TextView) mRootView.findViewById(R.id.tv_wallpaper_categories);
		ivNew = (ImageView) mRootView.findViewById(R.id.iv_wallpaper_new);
		ivCategories = (ImageView) mRootView.findViewById(R.id.iv_wallpaper_categories);
		tvNew.setOnClickListener(this);
		tvCategories.setOnClickListener(this);
		vpWallpaper.setOnPageChangeListener(WallpaperNewPagerChangeListener);
		
		// These views are looked up in the host activity's layout, not in this fragment's, so that
		// layout must contain them.
		ll_main_title_back = (LinearLayout) getActivity().findViewById(R.id.ll_main_title_back);
		rl_main_title_search = (RelativeLayout) getActivity().findViewById(R.id.rl_main_title_search);
		tv_main_title_content = (TextView) getActivity().findViewById(R.id.tv_main_title_content);
		tv_main_title_content.setVisibility(View.GONE);
		ll_main_title_back.setVisibility(View.GONE);
		rl_main_title_search.setVisibility(View.VISIBLE);
		
		// The child fragment manager nests the page fragments inside this fragment.
		vpWallpaper.setAdapter(new WallpaperNewAdapter(getActivity(), getChildFragmentManager()));
	}

	ViewPager.OnPageChangeListener WallpaperNewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Swipe path: the tab highlight follows the page the user landed on.
			setVisibility(arg0);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wallpaper_new:
			setVisibility(0);
			break;
		case R.id.tv_wallpaper_categories:
			setVisibility(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets both tabs to unselected, then highlights the chosen one; values other than 0 or 1
	 * leave both unselected and the page unchanged. Setting the current item to the page already
	 * shown does not fire onPageSelected again.
	 */
	public void setVisibility(int checkedId) {
		ivNew.setVisibility(View.INVISIBLE);
		ivCategories.setVisibility(View.INVISIBLE);
		tvNew.setTextColor(getResources().getColor(R.color.black));
		tvCategories.setTextColor(getResources().getColor(R.color.black));
		switch (checkedId) {
		case 0:
			vpWallpaper.setCurrentItem(0);
			ivNew.setVisibility(View.VISIBLE);
			tvNew.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;
		case 1:
			vpWallpaper.setCurrentItem(1);
			ivCategories.setVisibility(View.VISIBLE);
			tvCategories.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;
		}
	}

}
