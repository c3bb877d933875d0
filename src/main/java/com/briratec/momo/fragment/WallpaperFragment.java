/*
 * Builds the main wallpaper screen: an auto-rotating ViewPager carousel with dot indicators above
 * a paged grid of wallpaper specials, fetched through CommandHelper.getWallpaperList. Replies
 * reach onBoardCast, which replaces the list on refresh and appends it on load-more. Only the
 * first page-1 reply builds the carousel, taking it from params[3] and sizing the pager to the
 * first image's aspect ratio. ImageSwitchHandler drives rotation by calling chanageImage every
 * NEXT_TIME ms, and a swipe restarts that timer from the chosen page. Tapping a grid item opens
 * WallpaperSpecialActivity with that item's id.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.adapter.WallpaperFragmentAdapter;
import com.briratec.momo.adapter.WallpaperRecommendAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.WallpaperShowModel;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.hunk.MGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>,
		ViewPager.OnPageChangeListener, IResponse, View.OnClickListener{

	private AQuery aq;
	/** 上下文对象 */
	private Context context;
	/** PullToRefreshScrollView对象 */
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ScrollView scrollView;
	/** 加载中布局 */
	private LinearLayout lay_loading;
	/** 没有网络连接提示布局 */
	private RelativeLayout rl_netword_error;
	/** 刷新某个网络错误界面 */
	private TextView tv_netword_error_refresh;
	private MGridView wallpaper;
	/** 壁纸Adapter */
	private WallpaperFragmentAdapter wallpaperAdapter;
	/** 壁纸列表 */
	private List<WallpaperSpecialModel> wallpaperList;
	/** 每页加载数量 */
	private int pageSize = 10;
	/** 当前页码 */
	private int pageIndex = 1;
	/** 首页viewpage的图片数据 */
	private List<WallpaperSpecialModel> wallpaperShowList = new ArrayList<WallpaperSpecialModel>();
	/** 内容视图,用户可以获取emptyview和GridView等控件 */
	private View content;
	/** 首页viewpage切换的图片 */
	private ViewPager viewPager;
	/** viewpage的指示点布局 */
	private LinearLayout dots_layout;
	/** viewpage的指示点集合 */
	private List<ImageView> dots = new ArrayList<ImageView>();
	/** 当前viewpage图片滑动的索引 */
	private int index = 0;
	/**
	 * Delay in milliseconds between automatic carousel advances.
	 */
	public static final int NEXT_TIME = 3000;		// 切换图片的时间间隔
	/** 定时切换图片的Handler */
	private ImageSwitchHandler handler;
	/** 是否是刷新 */
	private boolean isRefresh = true;
	/** 是否是首次刷新 */
	private boolean isRefreshone = true;
	/** 首页viewpage图片展示信息 */
	private List<WallpaperShowModel> showList;
	/** Fragment布局 */
	private View mRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_wallpaper, null);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending rotation message so the handler stops calling chanageImage once the
		// fragment is destroyed.
		handler.removeMessages(0);
	}
	
	/**
	 * 查找控件
	 */
	@Override
	public void doInitFindView() {
		pullToRefreshScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.fragment_wallpaper_scrollview);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);

		scrollView = pullToRefreshScrollView.getRefreshableView();
		// A reused root keeps its scroll child, so the handler and content are created only the
		// first time; the existing handler field carries over on the reuse path.
		if(scrollView.getChildCount()<=0){
			handler = new ImageSwitchHandler();
			content = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wallpaper_content, null);
			scrollView.addView(content);
			wallpaper = (MGridView) content.findViewById(R.id.fragment_wallpaper_content_gridview);
			viewPager = (ViewPager) content.findViewById(R.id.item_wallpaper_first_viewpager);
			viewPager.setOnPageChangeListener(this);
			dots_layout = (LinearLayout) content.findViewById(R.id.item_wallpaper_first_dot_layout);
		}
		else{
			wallpaper = (MGridView) mRootView.findViewById(R.id.fragment_wallpaper_content_gridview);
			viewPager = (ViewPager) mRootView.findViewById(R.id.item_wallpaper_first_viewpager);
			viewPager.setOnPageChangeListener(this);
			dots_layout = (LinearLayout) mRootView.findViewById(R.id.item_wallpaper_first_dot_layout);
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void doInitData() {
		pullToRefreshScrollView.setPullLoadEnabled(true);
		pullToRefreshScrollView.setPullRefreshEnabled(true);
		pullToRefreshScrollView.setOnRefreshListener(this);
		wallpaper.setOnItemClickListener(this);
		wallpaper.setAdapter(wallpaperAdapter);
		tv_netword_error_refresh.setOnClickListener(this);
	}

	/***
	 * Net
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);						// 数据加载好后隐藏加载中布局
		rl_netword_error.setVisibility(View.GONE);					// 数据加载好后隐藏没有网络连接布局
		pullToRefreshScrollView.onPullUpRefreshComplete();			// 上拉刷新完成
		pullToRefreshScrollView.onPullDownRefreshComplete();		// 下拉刷新完成
		if (1 == what && params.length > 0) {
			if (isRefresh) {
				List<WallpaperSpecialModel> temp = (List<WallpaperSpecialModel>) params[0];
				wallpaperList.clear();
				wallpaperList.addAll(temp);
				wallpaperAdapter.notifyDataSetChanged();
				// The page number is taken from the reply's params[1] rather than from the local
				// counter.
				pageIndex = (Integer) params[1];
				// isRefreshone makes the carousel build happen once, on the first page-1 refresh
				// reply; later pull-downs leave it as it is.
				if (1 == pageIndex && isRefreshone) {
					isRefreshone = false;
					showList = (List<WallpaperShowModel>) params[3];
					if(showList == null){
						showList = new ArrayList<WallpaperShowModel>();
					}
					if (!showList.isEmpty()) {
						// Height follows the first image's aspect ratio: h = height * w / width,
						// e.g. a 1080-wide pager and a 1200x600 image give 600 * 1080 / 1200 =
						// 540. Multiplying before dividing keeps integer precision, and the image
						// width must be non-zero.
						int w = viewPager.getWidth();					// 获取viewPager的宽度,然后设置其高度，根据返回信息进行设置
						int h = 0;
						RelativeLayout.LayoutParams params2;
						WallpaperShowModel model = showList.get(0);
						h = model.getHeight() * w / model.getWidth();
						// Replacing the params with RelativeLayout.LayoutParams assumes the
						// pager's parent is a RelativeLayout.
						params2 = new RelativeLayout.LayoutParams(w, h);
						viewPager.setLayoutParams(params2);
					}
					// The dots and carousel pages come from showList; the temp argument is not
					// read by initDots.
					initDots(temp);
				}
			} else {
				List<WallpaperSpecialModel> temp = ((List<WallpaperSpecialModel>) params[0]);
				wallpaperList.addAll(temp);
				wallpaperAdapter.notifyDataSetChanged();
			}
		}
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 这个在PullRefreshLayout下拉刷新时调用
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		isRefresh = true;
		pageIndex = 1;
		// Unlike the error-retry path, no network check is made before this request.
		CommandHelper.getWallpaperList(aq, this, pageIndex, pageSize);
	}

	/***
	 * 这个在PullRefreshLayout上拉加载更多时调用
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		isRefresh = false;
		// The page is advanced before the request is made.
		pageIndex += 1;
		CommandHelper.getWallpaperList(aq, this, pageIndex, pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, WallpaperSpecialActivity.class);
		// Only the item's id is passed, under the extra key "wallpaper_model".
		intent.putExtra("wallpaper_model", wallpaperList.get(position).getId());
		context.startActivity(intent);
	}

	/**
	 * 初始化数据,网络请求
	 */
	public void initData() {
		context = getActivity();
		aq = new AQuery(context);
		wallpaperList = new ArrayList<WallpaperSpecialModel>();
		wallpaperAdapter = new WallpaperFragmentAdapter(context, wallpaperList);
		CommandHelper.getWallpaperList(aq, this, pageIndex, pageSize);
	}
	
	/**
	 *  定时切换首页viewpage图片
	 */
	private void chanageImage() {
		// Wraps to 0 past the last dot, shows that page, and post-increments so the next call
		// moves on; e.g. with 3 dots and index 3, page 0 is shown and index becomes 1. The caller
		// must ensure dots is non-empty.
		index = index >= dots.size() ? 0 : index;
		int current = index++;
		for (ImageView iv : dots) {
			iv.setSelected(false);
		}
		dots.get(current).setSelected(true);
		viewPager.setCurrentItem(current);
		// Removing pending messages first keeps only one rotation timer queued at a time.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, NEXT_TIME);
	}

	/**
	 * 初始化图片数据,第一次加载时调用
	 */
	private void initDots(List<WallpaperSpecialModel> wallpapersList) {
		// Margins are in pixels and shared by every dot.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(8, 4, 8, 4);

		dots.clear();
		wallpaperShowList.clear();
		// Each show entry yields one carousel model and one dot, so dot i always matches page i.
		for (WallpaperShowModel wsm : showList) {
			WallpaperSpecialModel model = new WallpaperSpecialModel();
			model.setId(wsm.getId());
			model.setCover(wsm.getUrl());
			model.setHeight(wsm.getHeight());
			model.setWidth(wsm.getWidth());
			wallpaperShowList.add(model);
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.selector_wallpaper_dot);
			iv.setLayoutParams(params);
			dots_layout.addView(iv);
			dots.add(iv);
		}
		viewPager.setAdapter(new WallpaperRecommendAdapter(wallpaperShowList,
				getActivity()));
		if (!dots.isEmpty()) {
			dots.get(0).setSelected(true);
			// Starts rotation at once: page 0 is shown and the first timed advance is queued.
			chanageImage();
		}
	}
	
	/**
	 * Ignores the message content; every delivered message advances the carousel by one.
	 */
	class ImageSwitchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			chanageImage();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		// Setting index to the selected page makes chanageImage show that page and restart the
		// timer, so automatic rotation continues from where the user swiped.
		index = arg0;
		chanageImage();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if(NetWorkUtil.isNetworkAvailable(getActivity())){
				// The retry resets to page 1 and shows the loading overlay until the reply
				// arrives.
				pageIndex = 1;
				wallpaperList.clear();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getWallpaperList(aq, this, pageIndex, pageSize);
			}else{
				Toast.makeText(getActivity(), "当前没有网络连接", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 百度统计使用
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics page tracking needs onResume and onPause to be called in pairs.
		StatService.onResume(this);
	}

	/***
	 * 百度统计使用
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
