/*
 * Hosts the welfare screen: four text tabs above a pager of child fragments, kept in step in both
 * directions through setMenuPickState. The page list depends on the region flag. One build puts
 * the gift page at index 0, while the other leaves it out and hides its tab, so tab numbers there
 * run one ahead of pager indexes. Each tab change recolors the tabs, sends a stats event and posts
 * the tab number to MainActivity207's handler. The view is inflated once and set up once per
 * instance.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.adapter.MainFragmentAdapter;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.IndexViewPage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
public class MainFuliFragment extends ITMOBaseFragment implements View.OnClickListener{

	private List<Fragment> fragments;
	private MainFuliFragmentGift fragment_gift;
	private MainFuliFragmentActivity fragment_activity;
	private MainFuliFragment2Ch fragment_2Ch;
	private MainFuliFragmentMall fragment_mall;
	private MainFragmentAdapter mainFragmentAdapter;
	private TextView tv_gift,tv_activity,tv_gent,tv_mall;
	private IndexViewPage viewPage;
	private final int COLOR_TEXT_DEFAULT = UIUtils.getTextDefaultColor();
	private final int COLOR_TEXT_PICK = UIUtils.getThemeColor();
	private boolean isFirst=true;

	// Tabs are numbered 0 gift, 1 activity, 2 mall, 3 last, whatever the region. CurrentPositon
	// starts at -1 so the first setMenuPickState call always runs.
	private int getPosition = 0;
	private int CurrentPositon = -1;
	private View mRootView;
	private Context context;

	public MainFuliFragment() {
	}

	// The system recreates fragments through the empty constructor, so after recreation this
	// starting tab falls back to 0.
	public MainFuliFragment(int position) {
		this.getPosition = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (mRootView==null) {
			mRootView = inflater.inflate(R.layout.fragment_main_fuli, null);
		}
		context = getActivity();

		// 缓存的rootView需要判断是否已经被加过parent,如果有parent需要从parent删除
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
			isFirst=false;
			initView();
		}
	}

	private void initView(){
		tv_gift = (TextView)mRootView.findViewById(R.id.tv_main_fuli_gift);
		tv_activity = (TextView)mRootView.findViewById(R.id.tv_main_fuli_activity);
		tv_mall =  (TextView)mRootView.findViewById(R.id.tv_main_fuli_mall);
		tv_gent = (TextView)mRootView.findViewById(R.id.tv_main_fuli_gent);

		tv_gift.setOnClickListener(this);
		tv_activity.setOnClickListener(this);
		tv_mall.setOnClickListener(this);		
		tv_gent.setOnClickListener(this);

		viewPage = (IndexViewPage)mRootView.findViewById(R.id.vp_main_fuli);

		fragments = new ArrayList<Fragment>();
		if (CommandHelper.isJp == CommandHelper.version_cn) {//国服增加礼包界面
			tv_gift.setVisibility(View.VISIBLE);
			if (fragment_gift==null) {
				fragment_gift = new MainFuliFragmentGift();
			}
			fragments.add(fragment_gift);
		}else {
			tv_gift.setVisibility(View.GONE);
			// Tab 0 does not exist in this build, so the start is forced to the first tab that has
			// a page.
			getPosition = 1;//日服没有礼包页，默认选中活动页
		}
		if (fragment_2Ch==null) {
			fragment_2Ch = new MainFuliFragment2Ch();
		}
		if (fragment_activity==null) {
			fragment_activity = new MainFuliFragmentActivity();
		}
		if (fragment_mall==null) {
			fragment_mall =new MainFuliFragmentMall();
		}
		// Page order after the optional gift page is activity, mall, then fragment_2Ch; adding the
		// region offset maps these to tab numbers 1, 2 and 3, so fragment_2Ch sits behind the last
		// tab.
		fragments.add(fragment_activity);
		fragments.add(fragment_mall);
		fragments.add(fragment_2Ch);

		// The adapter is created once and bound to the pager; on a later setup, only its fragment
		// list is replaced.
		if (mainFragmentAdapter == null) {
			mainFragmentAdapter = new MainFragmentAdapter(context,getChildFragmentManager(), fragments);
			viewPage.setAdapter(mainFragmentAdapter);
		}else {
			mainFragmentAdapter.setFragments(fragments);
		}
		viewPage.setOnPageChangeListener(pageListener);
		setMenuPickState(getPosition);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_main_fuli_gift:
			setMenuPickState(0);
			break;
		case R.id.tv_main_fuli_activity:
			setMenuPickState(1);
			break;
		case R.id.tv_main_fuli_mall:
			setMenuPickState(2);
			break;
		case R.id.tv_main_fuli_gent:
			setMenuPickState(3);
			break;

		}
	}

	private void setMenuPickState(int position){
		// CurrentPositon is updated before setCurrentItem, which fires onPageSelected and calls
		// back in here. The repeated position then fails this check and the loop stops. Example,
		// shifted build: tapping mall passes 2 and moves the pager to index 1; the listener turns
		// 1 back into 2, which equals CurrentPositon.
		if (position!=CurrentPositon) {
			CurrentPositon = position;
			if (CommandHelper.isJp == CommandHelper.version_jp) {
				position -= 1;
			}
			viewPage.setCurrentItem(position);
			if (CommandHelper.isJp == CommandHelper.version_jp) {//根据版本调整显示
				position += 1;
			}
			tv_gift.setTextColor(COLOR_TEXT_DEFAULT);
			tv_activity.setTextColor(COLOR_TEXT_DEFAULT);
			tv_mall.setTextColor(COLOR_TEXT_DEFAULT);		
			tv_gent.setTextColor(COLOR_TEXT_DEFAULT);

			// The message carries the tab number, not the pager index, as arg2 with what = 2, so
			// the main screen sees the same numbering in both regions.
			Message aMessage = new Message();
			aMessage.what = 2;
			aMessage.arg2 = position;
			MainActivity207.mainActivityHandler.sendMessage(aMessage);//通知主界面当前选中的福利标签

			if (position == 0) {
				//日服不统计礼包事件
				if (CommandHelper.isJp == 0) {
					StatService.onEvent(getActivity(), "fuli_gift", "福利礼包", 1);
				}
				tv_gift.setTextColor(COLOR_TEXT_PICK);
			}else if (position == 1) {
				if (CommandHelper.isJp == 1) {
					StatService.onEvent(getActivity(), "jp_fuli_activity", "日服福利活动", 1);
				}else {
					StatService.onEvent(getActivity(), "fuli_activity", "福利活动", 1);
				}
				tv_activity.setTextColor(COLOR_TEXT_PICK);
			}else if (position == 2) {
				if (CommandHelper.isJp == 1) {
					StatService.onEvent(getActivity(), "jp_fuli_mall", "日服福利商城", 1);
				}else {
					StatService.onEvent(getActivity(), "fuli_mall", "福利商城", 1);
				}
				tv_mall.setTextColor(COLOR_TEXT_PICK);
			}else if(position == 3){
				if (CommandHelper.isJp == 0) {
					StatService.onEvent(getActivity(), "fuli_gent", "福利绅士", 1);
				}else {
					StatService.onEvent(getActivity(), "jp_fuli_gif", "日服福利GIF趣图", 1);
				}
				tv_gent.setTextColor(COLOR_TEXT_PICK);
			}

		}
	}

	public ViewPager.OnPageChangeListener pageListener =  new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Converts a swiped pager index back to a tab number; for example, index 0 in the
			// shifted build becomes tab 1.
			if (CommandHelper.isJp == CommandHelper.version_jp) {
				position += 1;
			}
			setMenuPickState(position);//滑动
		}
	};
}
