/*
 * Shows a paged grid of wallpapers for the single type passed to newInstance, fetched through
 * CommandHelper.getSearchSubjects with this fragment as the IResponse callback. onCreate fires the
 * first page request, and onActivityCreated then binds the views. Pull-down resets to page 1 in
 * replace mode (isRefresh true), while pull-up advances pageIndex in append mode. onBoardCast
 * applies every reply by reply code: 1 carries items, 2 means no more pages, 3 is a network
 * failure. The root view is cached across view recreation, so the grid and its list survive while
 * the fragment instance lives.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.CategoriesAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.hunk.MGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class WallpagerOthersListFragment extends Fragment implements IResponse,
		PullToRefreshBase.OnRefreshListener<ScrollView>,View.OnClickListener {
	
	/**
	 * Bundle key that newInstance writes the type under and initData reads it back from.
	 */
	private static final String WALLPAGER_TYPE = "wallpager_type";
	/** 上下文对象 */
	private Context context;
	/** Android Query库 */
	private AQuery aq;
	/** 加载中布局 */
	private LinearLayout lay_loading;
	/** 上拉刷新布局 */
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView scrollView;			// ScrollView对象,其子控件为PullToRefreshScrollView的唯一子控件
	/** 没有网络连接提示布局 */
	private RelativeLayout rl_netword_error;
	/** 没有数据 */
	private RelativeLayout rl_no_data;
	/** 刷新某个网络错误界面 */
	private TextView tv_netword_error_refresh;
	/** GridView控件 */
	private MGridView wallpaper;
	private CategoriesAdapter wallpaperAdapter;	// GridView适配器
	/**
	 * Backing list handed to wallpaperAdapter; it is only ever cleared and refilled in place, so
	 * the adapter keeps seeing the same instance.
	 */
	private List<WallpaperSpecialModel> wallpaperList;
	/**
	 * Items per request; pageIndex is 1-based and moves forward before a load-more request.
	 */
	private int pageSize = 8;
	private int pageIndex = 1;
	/** 是否为刷新 */
	private boolean isRefresh = true;
	/** 内容视图,用户可以获取emptyview和GridView等控件 */
	private View mContentView;
	/** Fragment布局 */
	private View mRootView;
	/** 壁纸类型 */
	private String wallpagerType;

	/**
	 * The type goes into the arguments Bundle rather than a field, because the framework restores
	 * a fragment's arguments when it recreates the fragment.
	 */
	public static WallpagerOthersListFragment newInstance(String wallpagerType) {
		WallpagerOthersListFragment fragment = new WallpagerOthersListFragment();
		Bundle args = new Bundle();
		args.putString(WALLPAGER_TYPE, wallpagerType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate once and reuse on later onCreateView calls; a view can have only one parent, so
		// the cached root is detached from its old container before it is returned.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.wallpaper_others, null);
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
	 * 初始化数据,网络请求
	 */
	private void initData(){
		// initData runs from onCreate, where the fragment is already attached, so getActivity() is
		// available here.
		context = getActivity();
		aq = new AQuery(context);

		wallpaperList = new ArrayList<WallpaperSpecialModel>();
		wallpaperAdapter = new CategoriesAdapter(context, wallpaperList);
		// Requires creation through newInstance; without arguments getArguments() returns null.
		wallpagerType = getArguments().getString(WALLPAGER_TYPE);
		// The first page is requested before any view exists.
		CommandHelper.getSearchSubjects(aq,this,wallpagerType,"wallpaper",pageIndex,pageSize);
	}

	/**
	 * 查找控件
	 */
	@Override
	public void doInitFindView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView)mRootView.findViewById(R.id.prsv_wallpaper_others);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout)mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView)mRootView.findViewById(R.id.tv_netword_error_refresh);
		rl_no_data = (RelativeLayout)mRootView.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);

		scrollView = mPullToRefreshScrollView.getRefreshableView();
		// A reused root keeps its scroll child, so the content layout is inflated and added only
		// the first time; otherwise the grid is looked up in the existing hierarchy.
		if(scrollView.getChildCount()<=0){
			mContentView= LayoutInflater.from(context).inflate(R.layout.fragment_wallpaper_content_categories, null);
			scrollView.addView(mContentView);
			wallpaper = (MGridView)mContentView.findViewById(R.id.fragment_wallpaper_content_gridview);
		}
		else{
			wallpaper = (MGridView)mRootView.findViewById(R.id.fragment_wallpaper_content_gridview);
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	public void doInitData() {
		// Load-more can later be switched off by a reply with code 2; onPullDownToRefresh switches
		// it back on.
		mPullToRefreshScrollView.setPullLoadEnabled(true);
		mPullToRefreshScrollView.setPullRefreshEnabled(true);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		wallpaper.setAdapter(wallpaperAdapter);
		tv_netword_error_refresh.setOnClickListener(this);
	}

	/**
	 * 下拉刷新调用
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Offline, only the header animation is ended, so it does not keep spinning; no request is
		// made.
		if(NetWorkUtil.isNetworkAvailable(context)){
			mPullToRefreshScrollView.setPullLoadEnabled(true);
			isRefresh = true;
			pageIndex = 1;
			CommandHelper.getSearchSubjects(aq,this,wallpagerType,"wallpaper",pageIndex,pageSize);
		}else{
			mPullToRefreshScrollView.onPullDownRefreshComplete();
		}
	}

	/**
	 * 上拉加载更多调用
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		if(NetWorkUtil.isNetworkAvailable(context)){
			isRefresh = false;
			// Pre-increment requests the next page, e.g. 1 becomes 2; a failure reply (code 3)
			// steps it back.
			CommandHelper.getSearchSubjects(aq,this,wallpagerType,"wallpaper",++pageIndex,pageSize);
		}else{
			String msg = getString(R.string.no_network_connection);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			// Unlike pull-down, an offline pull-up also tells the user why nothing loaded.
			mPullToRefreshScrollView.onPullUpRefreshComplete();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if(NetWorkUtil.isNetworkAvailable(context)){
				pageIndex = 1;
				isRefresh = true;
				// Empty the grid immediately so only the loading overlay shows while page 1
				// reloads.
				wallpaperList.clear();
				wallpaperAdapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getSearchSubjects(aq,this,wallpagerType,"wallpaper",pageIndex,pageSize);
			}else{
				String msg = getString(R.string.no_network_connection);
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 接收网络请求数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		// Every reply, whatever its code, hides the loading and error overlays and ends both
		// refresh animations.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mPullToRefreshScrollView.onPullUpRefreshComplete();					// 上拉刷新完成
		mPullToRefreshScrollView.onPullDownRefreshComplete();				// 下拉刷新完成

		// Code 1 with a non-empty list replaces the contents on refresh and appends on load-more;
		// a null or empty list shows the no-data layout instead.
		if (1 == what && params.length > 0) {
			if (null != params[0] && ((List<WallpaperSpecialModel>) params[0]).size() > 0) {
				if (isRefresh) {
					List<WallpaperSpecialModel> temp = ((List<WallpaperSpecialModel>) params[0]);

					// On a refresh, params[3] is read as a key string; when it is non-null, a
					// Baidu statistics event is logged under it.
					String key = (String) params[3];
					wallpaperList.clear();
					wallpaperList.addAll(temp);
					wallpaperAdapter.notifyDataSetChanged();
					if (key != null) {
						StatService.onEvent(context, "id_wallpaper_list", key, 1);					// 百度统计
					}
					
				} else {
					List<WallpaperSpecialModel> temp = ((List<WallpaperSpecialModel>) params[0]);
					wallpaperList.addAll(temp);
					wallpaperAdapter.notifyDataSetChanged();
				}
			} else {
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
		// Hides any no-data layout that an earlier empty reply left visible once real items
		// arrive.
		if (1 == what && params.length > 0 && null != params[0] && ((List<WallpaperSpecialModel>) params[0]).size() > 0) {
			rl_no_data.setVisibility(View.GONE);
		}
		// Code 2: no further pages, so load-more stays disabled until the next pull-down
		// re-enables it.
		if (what == 2) {
			mPullToRefreshScrollView.onPullUpRefreshComplete();
			mPullToRefreshScrollView.setPullLoadEnabled(false);			// 禁止加载更多
			Toast.makeText(context, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
		if(what == 3){
			// Code 3 after a load-more undoes the page step, e.g. pageIndex 3 goes back to 2, so
			// the next pull-up asks for page 3 again. With items already shown, only a toast
			// appears; with an empty list, the full error layout with its retry button is shown.
			if(!isRefresh && pageIndex > 1){
				pageIndex--;
			}
			if(wallpaperList != null && wallpaperList.size() != 0){
				Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			}else{
				rl_netword_error.setVisibility(View.VISIBLE);
			}
		}
	}

}
