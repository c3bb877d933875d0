/*
 * Shows the strategy section as two swipeable pages under two text tabs: the zone list at page 0
 * and the post list at page 1. doInitFindView runs once, from onActivityCreated, and builds the
 * child fragments, the adapter and the listeners. Tab taps and page swipes both go through
 * setMenu, which moves the pager and recolors the tabs.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MainFragmentAdapter;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.IndexViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 妹妹--攻略部分
 *
 */
public class MainStrategyFragment extends ITMOBaseFragment implements View.OnClickListener {
	private final int COLOR_TEXT_PICK =UIUtils.getThemeColor();
	private final int COLOR_TEXT_UNPICK =UIUtils.getTextDefaultColor();
	
	private TextView tvPost ,tvZhuanqu;
	
	private View mRootView;
	private IndexViewPage viewPage;
	private List<Fragment> fragments;
	private MainFragmentAdapter fragmentAdapter;
	private MainStrategyPostFragment fragmentPost;
	private MainStrategyZhuanQuFragment fragmentZhuanQu;
	
	private boolean isFirst=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_main_strategy, null);
		}
		// A view can have only one parent, so the root view, inflated once, is detached from its
		// old container before it is returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated can run again for this instance; the flag keeps the pager, adapter and
		// listeners from being set up twice on the cached root.
		if (isFirst) {
			isFirst = false;
			doInitFindView();
		}
	}

	@Override
	public void doInitFindView() {
		
		tvPost     = (TextView)mRootView.findViewById(R.id.tv_main_strategy_post);
		tvZhuanqu     = (TextView)mRootView.findViewById(R.id.tv_main_strategy_zhuanqu);
		
		tvPost.setOnClickListener(this);
		tvZhuanqu.setOnClickListener(this);
		
		viewPage   = (IndexViewPage)mRootView.findViewById(R.id.vp_main_strategy);
		
		fragments=new ArrayList<Fragment>();
		
		if (fragmentZhuanQu == null) {
			fragmentZhuanQu = new MainStrategyZhuanQuFragment();
		}
		if (fragmentPost == null) {
			fragmentPost = new MainStrategyPostFragment();
		}
		// The add order fixes the page indices: 0 is the zone list and 1 the post list, matching
		// the cases in onClick and setMenu.
		fragments.add(fragmentZhuanQu);
		fragments.add(fragmentPost);

		if (fragmentAdapter == null) {
			fragmentAdapter = new MainFragmentAdapter(getActivity(),getChildFragmentManager(), fragments);
			viewPage.setAdapter(fragmentAdapter);
		}else {
			fragmentAdapter.setFragments(fragments);
		}
		viewPage.setOnPageChangeListener(pageListener);
		// Selects the zone tab at start; postion_current begins at -1, so this first call is never
		// skipped.
		setMenu(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_strategy_zhuanqu:
			setMenu(0);
			break;
		case R.id.tv_main_strategy_post:
			setMenu(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index of the page shown, or -1 before the first setMenu call.
	 */
	private int postion_current=-1;
	/**切换专区和帖子页，并高亮对应标签**/
	private void setMenu(int postion) {
		// A request for the page already shown does nothing, so tapping the active tab has no
		// effect.
		if(postion!=postion_current){
			viewPage.setCurrentItem(postion);
			postion_current=postion;
			
			// Both tabs are reset first, then only the chosen one is highlighted; an index other
			// than 0 or 1 leaves both unpicked.
			tvPost.setTextColor(COLOR_TEXT_UNPICK);
			tvZhuanqu.setTextColor(COLOR_TEXT_UNPICK);
			
			switch (postion) {
			case 0:
				tvZhuanqu.setTextColor(COLOR_TEXT_PICK);
				break;
			case 1:
				tvPost.setTextColor(COLOR_TEXT_PICK);;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Keeps the tabs in step with swipes; scroll progress and scroll state are ignored.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setMenu(position);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
