/*
 * Shows a horizontal strip of wallpaper tag tabs above a ViewPager with one page per tag. Both
 * come from the tag list stored in the local database. Selecting a page restyles the tabs and
 * scrolls the strip so the chosen tab is centred, and tapping a tab switches the pager. A tag
 * button opens a popup listing the other tags. Setup order matters: screen width, then views, then
 * tabs, then the pager adapter.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.adapter.NewWallPagersAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.ChannelManage;
import com.briratec.momo.model.TagWallpaper;
import com.briratec.momo.view.ColumnHorizontalScrollView;
import com.briratec.momo.view.TagPopupWindow;

import java.util.ArrayList;
import java.util.List;

// 最新壁纸的父
public class NewWallpaperFragment extends Fragment implements IResponse,View.OnClickListener
{
	private View mRootView;
	private ViewPager vp_wallerpager;
	/**
	 * The layout holding the column strip, passed to the scroll view's setParam.
	 */
	LinearLayout rl_column;
	private TextView tv_main_title_content;
	private LinearLayout ll_main_title_back;
	private RelativeLayout rl_main_title_search;
	private String type = "tag_wallpaper";
	private ImageView img_tag;
	private LinearLayout ll_tag;
	private List<String> tagList = new ArrayList<String>();
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/** 表头栏目对应的ImageView */
	ImageView columnImageView;
	/** 表头栏目对应的TextView */
	TextView columnTextView;
	LinearLayout mRadioGroup_content;
	/**
	 * Tab width in pixels, set in initTabColumn from the screen width and the tag count.
	 */
	private int mItemWidth = 0;// 每个Item宽带
	/** 屏幕的宽度 */
	private int mScreenWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) 
        {
            mRootView = inflater.inflate(R.layout.fragment_wallerpager_info, null);
        }

        // The cached root view must be detached from a previous parent before it is returned
        // again.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) 
        {
            p.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取屏幕
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width must be known before initTabColumn sizes the tabs, and the tabs must be
        // built before doInitData, because initTabColumn replaces userChannelList with the list
        // the adapter receives.
        mScreenWidth = dm.widthPixels;
        doInitFindView();
		initTabColumn();
        doInitData();
    }
	@Override
	public void doInitFindView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mRootView.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) mRootView.findViewById(R.id.mRadioGroup_content);
		rl_column = (LinearLayout)  mRootView.findViewById(R.id.rl_column);
		vp_wallerpager = (ViewPager) mRootView.findViewById(R.id.vp_wallerpaper);
		vp_wallerpager.setOnPageChangeListener(WallerpagerChangeListener);
		
		// These title-bar views belong to the host activity: the title text and back button are
		// hidden and search is shown while this screen is up.
		ll_main_title_back = (LinearLayout) getActivity().findViewById(R.id.ll_main_title_back);
		rl_main_title_search = (RelativeLayout) getActivity().findViewById(R.id.rl_main_title_search);
		tv_main_title_content = (TextView) getActivity().findViewById(R.id.tv_main_title_content);
		tv_main_title_content.setVisibility(View.GONE);
		ll_main_title_back.setVisibility(View.GONE);
		rl_main_title_search.setVisibility(View.VISIBLE);
		
		img_tag = (ImageView) mRootView.findViewById(R.id.img_tag);
		ll_tag = (LinearLayout) mRootView.findViewById(R.id.ll_tag);
		ll_tag.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		// The adapter receives the same tag list that built the tabs, so page i and tab i refer to
		// the same tag.
		vp_wallerpager.setAdapter(new NewWallPagersAdapter(getActivity(),getChildFragmentManager(),null, userChannelList));
	}
	
	private List<TagWallpaper> userChannelList = new ArrayList<TagWallpaper>();
	/** * 初始化Column栏目项 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		userChannelList = ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper()).getTagWall();//壁纸的数据
		tagList = ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper()).getTagWallOthers();
		// One extra slot is added to the divisor; for example, a 1080-pixel screen with 5 tags
		// gives 1080 / 6 = 180 pixels per tab. With no tags, no tabs are built.
		int count = userChannelList.size();
		int temp = count + 1;
		mItemWidth = mScreenWidth / temp;
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content,null, null, null, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth , LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout local = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.column_radio_item,null);
			columnTextView = (TextView) local.findViewById(R.id.tv_game_item_tag);
			columnImageView = (ImageView) local.findViewById(R.id.iv_game_item_tag);
			columnTextView.setText(userChannelList.get(i).getName());
			// columnSelectIndex is 0 until a page is selected, so on first build the first tab is
			// drawn as selected.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextColor(getResources().getColorStateList(R.color.main_btn_color_no_click));
				columnImageView.setVisibility(View.VISIBLE);
			}
			local.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						// The tapped tab is found by matching its view among the children, and the
						// pager moves to that index. The page change then calls selectTab, which
						// restyles every tab from its own views.
						if (localView != v) {
							columnTextView.setTextColor(getResources().getColor(R.color.main_home_tab));
							columnImageView.setVisibility(View.INVISIBLE);
						} else {
							columnTextView.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
							columnImageView.setVisibility(View.VISIBLE);
							vp_wallerpager.setCurrentItem(i);
						}
					}

				}
			});
			mRadioGroup_content.addView(local, i, params);
		}
	}

	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;

	/** 当栏目项发生变化时候调用 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// Centres the tab by scrolling to its middle minus half the screen; for example, left
			// 540 and width 180 on a 1080-pixel screen gives 540 + 90 − 540 = 90. Early on the
			// measured width may still be 0.
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(j);
			if (j == tab_postion) {
				TextView tt = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
				tt.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
				ImageView ii = (ImageView) checkView.findViewById(R.id.iv_game_item_tag);
				ii.setVisibility(View.VISIBLE);
			} else {
				TextView tt = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
				tt.setTextColor(getResources().getColor(R.color.main_home_tab));
				ImageView ii = (ImageView) checkView.findViewById(R.id.iv_game_item_tag);
				ii.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Nothing is requested through IResponse here, so callbacks are ignored.
	 */
	@Override
	public void onBoardCast(int what, Object... params) 
	{
	}
	// 当ViewPager中页面的状态发生改变时调用
	ViewPager.OnPageChangeListener WallerpagerChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) 
		{
			// Pager swipes and tab taps both end here, keeping the highlighted tab and the strip
			// scroll in step with the visible page.
			vp_wallerpager.setCurrentItem(position);
			selectTab(position);
		}
	};
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.ll_tag:
			
			// The popup gets the other tags read in initTabColumn and this screen's tag type;
			// img_tag is passed both to show the popup and to the dismiss listener.
			TagPopupWindow tag = new TagPopupWindow(getActivity(), ll_tag,tagList,type);
			tag.setOnDismissListener(img_tag);
			tag.showOpWindow(img_tag);
			break;
		default:
			break;
		}
		
	}
}
