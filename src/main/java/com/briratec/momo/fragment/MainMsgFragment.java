/*
 * Builds a horizontal tab strip of news categories and a pager with one
 * PostOfMsgByTypeListFragment per category, picking names and types by the CommandHelper version
 * flag. Tabs and pages share listTags by index. A tab click moves the pager, and a page change
 * marks that tab as picked and scrolls the strip to it. Both lists are built once per instance,
 * and positionCurrent selects the tab and page shown first.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MainFragmentAdapter;
import com.briratec.momo.adapter.TitleTextAdapter;
import com.briratec.momo.model.InformationTag;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.IndexViewPage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "InflateParams" })
public class MainMsgFragment extends ITMOBaseFragment {

	private View mRootView;
	// Lets view lookup and setup run only on the first onActivityCreated, because the root view is
	// reused afterwards.
	private boolean isFirst = true;

	private IndexViewPage viewPager;
	private RecyclerView recyclerView;
	private MainFragmentAdapter adapterFragment;
	private TitleTextAdapter adapterTitle;
	private List<Fragment> listFragments;
	private List<InformationTag> listTags;
	// 标签中文名称
	private String[] listTagNameCn = { "资讯", "头条", "事前", "测评", "视频", "行业" };
	// 标签日文名称
	private String[] listTagNameJp = { "资讯", "头条", "女性向", "事前", "测评", "视频", "行业" };
	// 标签中文类型
	private String[] listTagTypeCn = {
			PostOfMsgByTypeListFragment.TYPE_MSG_CN,
			PostOfMsgByTypeListFragment.TYPE_HOT,
			PostOfMsgByTypeListFragment.TYPE_BEFORE,
			PostOfMsgByTypeListFragment.TYPE_TEST_CN,
			PostOfMsgByTypeListFragment.TYPE_VIDEO_CN,
			PostOfMsgByTypeListFragment.TYPE_TRADE_CN };
	// 标签日文类型
	private String[] listTagTypeJp = {
			PostOfMsgByTypeListFragment.TYPE_MSG_JP,
			PostOfMsgByTypeListFragment.TYPE_HOT,
			PostOfMsgByTypeListFragment.TYPE_WOMAN,
			PostOfMsgByTypeListFragment.TYPE_BEFORE,
			PostOfMsgByTypeListFragment.TYPE_TEST_JP,
			PostOfMsgByTypeListFragment.TYPE_VIDEO_JP,
			PostOfMsgByTypeListFragment.TYPE_TRADE_JP };

	// Index into the tag arrays. It must be below the tag count, 6 or 7, to match a tab and a
	// page.
	private int positionCurrent = 0;// 初始进入的位置

	public MainMsgFragment() {

	}

	// Lets a caller open the fragment on a given tab.
	public MainMsgFragment(int position) {
		this.positionCurrent = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_main_msg, null);
		}

		// The cached root is detached from any previous parent, since a view can only be added to
		// one parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (isFirst) {
			isFirst = false;
			doInitFindView();
			doInitData();
		}
	}

	@Override
	public void doInitFindView() {
		recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_main_tag);
		viewPager = (IndexViewPage) mRootView.findViewById(R.id.vp_main_msg);
		// With no item animator, selection changes redraw the tabs without a change animation.
		recyclerView.setItemAnimator(null);
	}

	@Override
	public void doInitData() {
		String[] listTagName;
		// Names and types are paired by index, so each name array and its matching type array must
		// keep the same length and order. For example, with version_jp index 2 pairs the third
		// name with TYPE_WOMAN.
		if (CommandHelper.isJp == CommandHelper.version_cn) {
			listTagName = listTagNameCn;
		} else {
			listTagName = listTagNameJp;
		}

		if (listTags == null) {
			listTags = new ArrayList<InformationTag>();
			for (int i = 0; i < listTagName.length; i++) {
				InformationTag getInformationTag = new InformationTag();
				getInformationTag.setName(listTagName[i]);
				// 标签类型
				if (CommandHelper.isJp == CommandHelper.version_jp) {
					getInformationTag.setType(listTagTypeJp[i]);
				} else {
					getInformationTag.setType(listTagTypeCn[i]);
				}
				// Only the starting tab is marked here; later selection changes go through
				// setItemPick.
				if (i == positionCurrent) {
					getInformationTag.setPick(true);
				}
				listTags.add(getInformationTag);
			}
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		adapterTitle = new TitleTextAdapter(getActivity(), listTags);
		recyclerView.setAdapter(adapterTitle);

		if (listFragments == null) {
			listFragments = new ArrayList<Fragment>();
			// One list fragment per tag, in the same order, so pager position i shows the type of
			// tag i.
			for (int i = 0; i < listTags.size(); i++) {
				listFragments.add(new PostOfMsgByTypeListFragment(listTags
						.get(i).getType()));
			}
		}

		// On a later call the existing adapter is given the same list instead of being replaced,
		// so the pager keeps its current page.
		if (adapterFragment == null) {
			adapterFragment = new MainFragmentAdapter(getActivity(),
					getChildFragmentManager(), listFragments);
			viewPager.setAdapter(adapterFragment);
			viewPager.setCurrentItem(positionCurrent);
		} else {
			adapterFragment.setFragments(listFragments);
		}

		viewPager.setOnPageChangeListener(pageListener);
		// Item项被单击的事件
		adapterTitle
				.setOnRecyclerItemClick(new TitleTextAdapter.OnRecyclerItemClick() {

					@Override
					public void onClick(int position) {
						viewPager.setCurrentItem(position);
					}
				});
	}

	// Created together with the instance, before doInitData sets adapterTitle, which is why the
	// listener checks it for null.
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (adapterTitle != null) {
				adapterTitle.setItemPick(position);
				recyclerView.smoothScrollToPosition(position);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
