/*
 * Shows a strip of channel tabs above a ViewPager with one page per "app" channel read from
 * ChannelManage, and keeps the highlighted tab and the visible page in step. onActivityCreated
 * measures the screen, sends a tag request through CommandHelper with this fragment as the
 * IResponse callback, then finds views and builds tabs and pager. The tag response arrives in
 * onBoardCast and refills tagList, which a TagPopupWindow shows when ll_tag is tapped. Tapping a
 * tab sets the pager page; each page change then calls selectTab, which scrolls the strip and
 * recolors every tab.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GamePagerNewAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.ChannelItem;
import com.briratec.momo.model.ChannelManage;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.ColumnHorizontalScrollView;
import com.briratec.momo.view.TagPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SoftFragment extends Fragment implements IResponse {
	/**
	 * Reused across onCreateView calls; because a view can have only one parent, it is detached
	 * from the previous container before being returned.
	 */
	private View mRootView; // 缓存Fragment view

	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	private ViewPager mViewPager;
	private ImageView top_head;
	private ImageView top_more;
	private ImageView top_refresh;
	private ProgressBar top_progress;

	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Tab highlighted when initTabColumn builds the strip; selectTab keeps it updated.
	 */
	private int columnSelectIndex = 0;
	TextView columnTextView;
	ImageView columnImageView;
	private int mScreenWidth = 0;
	/**
	 * Width of each tab, one fifth of the screen, so five tabs fill it: on a 1080 px screen each
	 * tab is 216 px.
	 */
	private int mItemWidth = 0;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private AQuery aq;

	/**
	 * Tag names from the latest response; empty until that response arrives, and handed to each
	 * popup opened from ll_tag.
	 */
	private List<String> tagList = new ArrayList<String>();
	private String type = "tag_app";

	private ImageView img_tag;
	private LinearLayout ll_tag;
	public ImageView shade_left;
	public ImageView shade_right;

	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			// Inflated without a parent and cached in mRootView, so later calls skip inflation.
			mRootView = inflater.inflate(R.layout.comment_tag, null);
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
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mItemWidth = mScreenWidth / 5;// 一个Item宽度为一屏的1/5
		aq = new AQuery(getActivity());
		// The request is sent before the views are found; its result comes back through
		// onBoardCast with what 1.
		CommandHelper.getTagShowLists(aq, this,
				20, 5,
				type, getActivity());
		// Must follow inflation in onCreateView, since it reads mRootView and also builds tabs and
		// pager.
		doInitFindView();
		doInitData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		switch (what) {
		case 1:
			// params[0] is the request key; only the tag request is handled, and params[2] carries
			// the tag list.
			if (params.length > 0
					&& params[0]
							.equals(CommandHelper.URL_KEYWORD_TAG_SHOW)) {
				// 获取标签后的广播事件
				if (params[1] != null && params[2] != null) {
					List<String> tag = (List<String>) params[2];
					// Contents are replaced in place, so the tagList object itself stays the same.
					tagList.clear();
					tagList.addAll(tag);
					List list = (List) (params[1]);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doInitFindView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mRootView
				.findViewById(R.id.mColumnHorizontalScrollView);

		mRadioGroup_content = (LinearLayout) mRootView
				.findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) mRootView.findViewById(R.id.rl_column);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.mViewPager);

		// Needs the scroll view, tab container, rl_column and pager found above.
		setChangelView();
		img_tag = (ImageView) mRootView
				.findViewById(R.id.img_tag);
		ll_tag = (LinearLayout) mRootView
				.findViewById(R.id.ll_tag);
		ll_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is built on each tap, so it shows whatever tagList holds at that
				// moment.
				TagPopupWindow tag = new TagPopupWindow(getActivity(),
						ll_tag, tagList, "tag_app");
				tag.setOnDismissListener(img_tag);
				tag.showOpWindow(img_tag);
			}
		});
	}

	@Override
	public void doInitData() {
	}

	/**
	 * Order matters: tabs and the pager adapter both read userChannelList, so it is loaded first.
	 */
	private void setChangelView() {
		initColumnData();
		initTabColumn();
		initFragment();
	}

	private void initColumnData() {
		// Channels stored under "app", read through the application's SQL helper.
		userChannelList=(ArrayList)ChannelManage.
		getManage(ITMOAppliaction.getInstance().getSQLHelper()).getUserChannel("app");
	}

	private void initTabColumn() {
		// Clears earlier tabs so that rebuilding does not duplicate them.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
				mRadioGroup_content, null,null, null,rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each tab takes mItemWidth plus 8 px of margin in the strip.
			params.leftMargin = 4;
			params.rightMargin = 4;
			LinearLayout local = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.column_radio_item, null);
			columnTextView = (TextView) local
					.findViewById(R.id.tv_game_item_tag);
			columnImageView = (ImageView) local
					.findViewById(R.id.iv_game_item_tag);
			columnTextView.setText(userChannelList.get(i).getName());
			// 默认选中当前频道
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.main_btn_color_no_click));
				columnImageView.setVisibility(View.VISIBLE);
			}
			// Walks every tab and compares it with the tapped view; the matching index drives the
			// pager, whose page listener then runs selectTab.
			local.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						TextView itemText = (TextView) localView.findViewById(R.id.tv_game_item_tag);
						ImageView itemImage = (ImageView) localView.findViewById(R.id.iv_game_item_tag);
						if (localView != v){
							itemText.setTextColor(getResources().getColor(R.color.ring_list_item_time));
							itemImage.setVisibility(View.INVISIBLE);
						}
						else {
							itemText.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
							itemImage.setVisibility(View.VISIBLE);
							mViewPager.setCurrentItem(i);
						}
					}

				}
			});
			// Adding at index i keeps child order equal to channel order, so a child index matches
			// a pager position.
			mRadioGroup_content.addView(local, i, params);
		}
	}

	/**
	 * Scrolls the strip to center the chosen tab, then highlights it and dims the others.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content
					.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Offset that centers the tab: a tab at left 864 with width 216 on a 1080 px screen
			// gives 864 + 108 − 540 = 432.
			int x = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(x, 0);
		}

		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content
					.getChildAt(j);
			if (j == tab_postion) {
				TextView tt = (TextView) checkView
						.findViewById(R.id.tv_game_item_tag);
				tt.setTextColor(getResources().getColor(
						R.color.main_btn_color_no_click));
				ImageView ll = (ImageView) checkView
						.findViewById(R.id.iv_game_item_tag);
				ll.setVisibility(View.VISIBLE);
			} else {
				TextView tt = (TextView) checkView
						.findViewById(R.id.tv_game_item_tag);
				tt.setTextColor(getResources().getColor(
						R.color.ring_list_item_time));
				ImageView ll = (ImageView) checkView
						.findViewById(R.id.iv_game_item_tag);
				ll.setVisibility(View.INVISIBLE);
			}
		}

	}

	private void initFragment() {
		fragments.clear();
		GamePagerNewAdapter mAdapetr = new GamePagerNewAdapter(
				getChildFragmentManager(), null, userChannelList);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab strip in step when the user swipes between pages.
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

}
