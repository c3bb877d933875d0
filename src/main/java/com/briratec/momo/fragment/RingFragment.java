/*
 * Hosts six ringtone pages in a ViewPager, with a row of six tab labels, each with a cursor image,
 * and a tag button that opens a popup. Tapping a label and swiping a page both end in
 * setVisibility, which moves the pager and highlights one label and cursor pair. onActivityCreated
 * binds the views, installs the pager adapter and requests the tag lists. The reply arrives
 * through onBoardCast and refills tagList, which the popup receives when the tag button is
 * pressed. onStop stops the shared ITMOMediaPlayer instance.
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RingPagerAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.view.TagPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 随身听
 * 
 */

public class RingFragment extends Fragment implements IResponse, View.OnClickListener {
	private View mRootView;

	/**
	 * Static, so one value is shared by all instances and is reachable from other classes without
	 * a fragment reference; player below is static the same way.
	 */
	public static RingModel ringModel;

	private ViewPager vp_ring;// 显示随身听的
	// 每个选择按钮的
	private TextView tv_item1, tv_item2, tv_item3, tv_item4, tv_item5, tv_item6;
	private LinearLayout ll_tag;// 所有标签的布局
	private ImageView img_item1, img_item2, img_item3, img_item4, img_item5, img_item6;// 底部游标
	private AQuery aq;
	/**
	 * Passed as the first count argument of getTagShowLists, together with the fixed 5 and type.
	 */
	private int num = 20;
	/**
	 * Sent as the type of the tag request and handed to TagPopupWindow, so both use the same key.
	 */
	private String type = "tag_ringtone";
	/**
	 * Refilled in place by onBoardCast; it stays empty until the first tag reply, so an early tap
	 * on the tag button gives the popup an empty list.
	 */
	private List<String> tagList = new ArrayList<String>();
	private ImageView img_tag;
	public static View player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only once, but views are looked up and wired in
		// onActivityCreated, so the adapter setup and the tag request repeat each time the view is
		// re-created.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_ring_main, null);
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
		doInitFindView();
		doInitData();
	}

	/**
	 * 页面控件初始化
	 */
	@Override
	public void doInitFindView() {
		vp_ring = (ViewPager) mRootView.findViewById(R.id.vp_ring);// 显示随身听

		// 每个选择按钮的
		tv_item1 = (TextView) mRootView.findViewById(R.id.tv_item1);
		tv_item2 = (TextView) mRootView.findViewById(R.id.tv_item2);
		tv_item3 = (TextView) mRootView.findViewById(R.id.tv_item3);
		tv_item4 = (TextView) mRootView.findViewById(R.id.tv_item4);
		tv_item5 = (TextView) mRootView.findViewById(R.id.tv_item5);
		tv_item6 = (TextView) mRootView.findViewById(R.id.tv_item6);

		// 底部游标
		img_item1 = (ImageView) mRootView.findViewById(R.id.img_item1);
		img_item2 = (ImageView) mRootView.findViewById(R.id.img_item2);
		img_item3 = (ImageView) mRootView.findViewById(R.id.img_item3);
		img_item4 = (ImageView) mRootView.findViewById(R.id.img_item4);
		img_item5 = (ImageView) mRootView.findViewById(R.id.img_item5);
		img_item6 = (ImageView) mRootView.findViewById(R.id.img_item6);

		// 其他
		img_tag = (ImageView) mRootView.findViewById(R.id.img_tag);
		ll_tag = (LinearLayout) mRootView.findViewById(R.id.ll_tag);
		ll_tag.setOnClickListener(this);

		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);
		tv_item3.setOnClickListener(this);
		tv_item4.setOnClickListener(this);
		tv_item5.setOnClickListener(this);
		tv_item6.setOnClickListener(this);
		vp_ring.setOnPageChangeListener(GamePagerChangeListener);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void doInitData() {
		vp_ring.setAdapter(new RingPagerAdapter(getActivity(), getChildFragmentManager()));// 显示随身听的各个分页
		aq = new AQuery(getActivity());
		CommandHelper.getTagShowLists(aq, this, num, 5, type, getActivity());
	}

	/**
	 * 设置显示部分
	 */
	public void setVisibility(int checkedId) {
		// Every cursor is hidden and every label reset to black first, so for an index from 0 to 5
		// exactly one pair ends up highlighted; any other index leaves all six plain and the pager
		// unchanged.
		img_item1.setVisibility(View.INVISIBLE);
		img_item2.setVisibility(View.INVISIBLE);
		img_item3.setVisibility(View.INVISIBLE);
		img_item4.setVisibility(View.INVISIBLE);
		img_item5.setVisibility(View.INVISIBLE);
		img_item6.setVisibility(View.INVISIBLE);
		tv_item1.setTextColor(getResources().getColor(R.color.black));
		tv_item2.setTextColor(getResources().getColor(R.color.black));
		tv_item3.setTextColor(getResources().getColor(R.color.black));
		tv_item4.setTextColor(getResources().getColor(R.color.black));
		tv_item5.setTextColor(getResources().getColor(R.color.black));
		tv_item6.setTextColor(getResources().getColor(R.color.black));
		// Page indexes do not follow label numbers: page 2 lights item6, page 3 item5, page 4
		// item3 and page 5 item4, while pages 0 and 1 light item1 and item2.
		switch (checkedId) {
		case 0:
			vp_ring.setCurrentItem(0);
			img_item1.setVisibility(View.VISIBLE);
			tv_item1.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		case 1:
			vp_ring.setCurrentItem(1);
			img_item2.setVisibility(View.VISIBLE);
			tv_item2.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		case 2:
			vp_ring.setCurrentItem(2);
			img_item6.setVisibility(View.VISIBLE);
			tv_item6.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		case 3:
			vp_ring.setCurrentItem(3);
			img_item5.setVisibility(View.VISIBLE);
			tv_item5.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		case 4:
			vp_ring.setCurrentItem(4);
			img_item3.setVisibility(View.VISIBLE);
			tv_item3.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		case 5:
			vp_ring.setCurrentItem(5);
			img_item4.setVisibility(View.VISIBLE);
			tv_item4.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			break;

		default:
			break;
		}
	}

	/**
	 * 随身听 的OnPageChange监听 作用：切换选中按钮的显示
	 */
	ViewPager.OnPageChangeListener GamePagerChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Swipes go through the same highlighting as taps, using the selected page index.
			setVisibility(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onClick(View v) {
		// Each label maps to the page whose highlight belongs to it, e.g. tv_item3 to page 4; the
		// page change this causes calls setVisibility again with the same index.
		switch (v.getId()) {
		// 切换分页
		case R.id.tv_item1:
			setVisibility(0);
			break;

		case R.id.tv_item2:
			setVisibility(1);
			break;

		case R.id.tv_item3:
			setVisibility(4);
			break;
		case R.id.ll_tag:
			// A new popup is built on each tap, anchored at ll_tag with the current tagList and
			// type; img_tag is passed both to its dismiss listener and to showOpWindow.
			TagPopupWindow tag = new TagPopupWindow(getActivity(), ll_tag, tagList, type);
			tag.setOnDismissListener(img_tag);
			tag.showOpWindow(img_tag);
			break;

		case R.id.tv_item6:
			setVisibility(2);
			break;

		case R.id.tv_item5:
			setVisibility(3);
			break;

		case R.id.tv_item4:
			setVisibility(5);
			break;

		default:
			break;
		}

	}

	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 1 && params.length > 0 && params[0].equals(CommandHelper.URL_KEYWORD_TAG_SHOW)) {// 标签列表
			// params[1] and params[2] are two string lists, joined into tagList in that order and
			// replacing the old tags; a null params[1] keeps the previous tags.
			if (params[1] != null) {
				List<String> temp1 = (List<String>) params[1];
				List<String> temp2 = (List<String>) params[2];
				tagList.clear();// 首先需要将之前的标签清空一下
				tagList.addAll(temp1);
				tagList.addAll(temp2);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen stops whatever the shared player is playing.
		ITMOMediaPlayer.getInstance().stop();
	}
}
