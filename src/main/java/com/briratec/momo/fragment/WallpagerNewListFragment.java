/*
 * Shows a paged, pull-to-refresh list of wallpaper subjects for the one type passed in the
 * arguments. The type "最新" loads through getWallpaperNewList and any other type through
 * getSearchSubjects, three items per page, and the first request starts in onCreate. Results
 * return through onBoardCast: code 1 delivers a page, code 2 means no more pages, code 3 a failed
 * request. Refresh reloads page 1 and replaces the list, while load-more fetches the next page and
 * appends it. Adverts sent with a refreshed page fill a carousel header whose items open
 * WallpaperSpecialActivity.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.adapter.NewWallpaperAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸专题列表界面
 * */
public class WallpagerNewListFragment extends Fragment implements IResponse,XListView.IXListViewListener,View.OnClickListener,AdvertView.OnAdvertItemClickListener{
	public static final String WALLPAGER_NEW="最新";
	public static final String WALLPAGER_GAME="游戏";
	public static final String WALLPAGER_CARTOON="动漫";
	public static final String WALLPAGER_GIRL="美女";
	private View mRootView;
	private View mCarouselView;
	private static final String WALLPAGER_TYPE = "wallpager_type";
	private String wallpagerType;
	private AdvertView advertview;
	private AQuery aq;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	private LinearLayout lay_loading;
	private NewWallpaperAdapter newWallpaperAdapter;
	private XListView xlvWallpaper;
	private List<WallpaperSpecialModel> newWallpaperList;
	private List<AdvertModel> advertList;
	/**
	 * Items asked for per request; pageIndex counts from 1.
	 */
	private int pageSize=3;
	private int pageIndex=1;
	/**
	 * isRefresh tells onBoardCast whether the pending page replaces the list (true) or is appended
	 * (false).
	 */
	private boolean isRefresh=true;
	/**
	 * isRefreshs stays true until the carousel header has been added, so it is added at most once.
	 */
	private boolean isRefreshs=true;
	/**
	 * The type travels in the arguments bundle, where initData reads it back.
	 */
	public static WallpagerNewListFragment newInstance(String wallpagerType) {
		WallpagerNewListFragment fragment = new WallpagerNewListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(WALLPAGER_TYPE, wallpagerType);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the first request here, before any view exists.
		initData();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 防止重复创建view
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.wallpaper_new, null);
		}
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if (p != null) {
			p.removeView(mRootView);
		}
		// A fresh carousel view is inflated on every call; it enters the list only as a header,
		// added in onBoardCast.
		mCarouselView = inflater.inflate(R.layout.item_carousel, null);
		return mRootView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doInitFindView();
		doInitData();
	}

	private void initData() {
		aq = new AQuery(getActivity());
		newWallpaperList = new ArrayList<WallpaperSpecialModel>();
		newWallpaperAdapter = new NewWallpaperAdapter(getActivity(), newWallpaperList);
		advertList=new ArrayList<AdvertModel>();
		wallpagerType = getArguments().getString(WALLPAGER_TYPE);
		if(WALLPAGER_NEW.equals(wallpagerType)){
			CommandHelper.getWallpaperNewList(aq, this,pageIndex,pageSize,wallpagerType);
		}else{
			CommandHelper.getSearchSubjects(aq, this,wallpagerType,"wallpaper",pageIndex,pageSize);
		}
	}

	public void doInitFindView() {
		lay_loading=(LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error=(RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh=(TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		advertview = (AdvertView) mCarouselView.findViewById(R.id.advertview);
		xlvWallpaper=(XListView) mRootView.findViewById(R.id.xlv_wallpaper_new);
	}

	public void doInitData() {
		xlvWallpaper.setPullRefreshEnable(true);
		xlvWallpaper.setPullLoadEnable(true);
		xlvWallpaper.setXListViewListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		advertview.setOnAdvertItemClickListener(this);
		xlvWallpaper.setAdapter(newWallpaperAdapter);
		// The carousel shares advertList, so filling that list in onBoardCast is what gives it
		// content.
		advertview.setAdvertList(advertList);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if(NetWorkUtil.isNetworkAvailable(getActivity())){
				// Retry from the error overlay: restarts at page 1 with an empty list and shows
				// the loading view.
				pageIndex=1;
				newWallpaperList.clear();
				lay_loading.setVisibility(View.VISIBLE);
				if(WALLPAGER_NEW.equals(wallpagerType)){
					CommandHelper.getWallpaperNewList(aq, this,pageIndex,pageSize,wallpagerType);
				}else{
					CommandHelper.getSearchSubjects(aq, this,wallpagerType,"wallpaper",pageIndex,pageSize);
				}
			}else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			}
			
			break;

		default:
			break;
		}
		
	}
	
	@Override public void onClick(View view, int position) {
		// position indexes advertList, the same list the carousel was given.
		AdvertModel model=advertList.get(position);
		Intent intent = new Intent(getActivity(), WallpaperSpecialActivity.class);
		intent.putExtra("wallpaper_model", model.getId());
		getActivity().startActivity(intent);
	}
	
	@Override public void onBoardCast(int what, Object... params) {
		// Every response, whatever its code, first hides the loading and error views and ends any
		// running refresh or load-more animation.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		xlvWallpaper.getFooterView().setState(0);
		xlvWallpaper.stopRefresh();
		xlvWallpaper.stopLoadMore();
		if (what == 1){
			if (params.length > 0) {
				if(isRefresh){
					List<WallpaperSpecialModel> temp=(List<WallpaperSpecialModel>)params[0];
					newWallpaperList.clear();
					newWallpaperList.addAll(temp);
					newWallpaperAdapter.notifyDataSetChanged();
					// params[1] carries the adverts and params[3] a key logged as a statistics
					// event.
					List<AdvertModel> list=(List<AdvertModel>) params[1];
					String key=(String)params[3];
					if(params[1]!=null&&list.size()>0){
						advertList.clear();
						advertList.addAll(list);
						// The first page with adverts rebinds the carousel to advertList and adds
						// it as the list header; later pages only update advertList.
						if(isRefreshs){
							isRefreshs=false;
							doInitFindView();
							doInitData();
							xlvWallpaper.addHeaderView(mCarouselView);
						}
					}
					if(key!=null){
						StatService.onEvent(getActivity(), "id_wallpaper_list", key, 1);
					}
				}else {
					List<WallpaperSpecialModel> temp=(List<WallpaperSpecialModel>)params[0];
					// On load-more, params[4] equal to 0 makes the page replace the list and shows
					// the no-network message; otherwise the page is appended.
					if(params[4]!=null&&(int)params[4]==0){
						newWallpaperList.clear();
						newWallpaperList.addAll(temp);
						newWallpaperAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
					}else{
						newWallpaperList.addAll(temp);
						newWallpaperAdapter.notifyDataSetChanged();
					}
					
				}
			}
		}
		if(what==2){
			// Code 2 turns off load-more until the next pull-to-refresh enables it again.
			xlvWallpaper.setPullLoadEnable(false);
			Toast.makeText(getActivity(), getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
		if(what==3){
			// A failed load-more asks for the same page again next time.
			if(!isRefresh&&pageIndex>1){
				// For example, a failed request for page 3 sets pageIndex back to 2, so the next
				// onLoadMore asks for page 3 again.
				pageIndex--;
			}
			// With nothing shown yet the full error overlay appears; otherwise a toast keeps the
			// loaded items visible.
			if(newWallpaperList==null||newWallpaperList.size()==0){
				rl_netword_error.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override public void onRefresh() {
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			// Re-enables load-more, which code 2 may have turned off.
			xlvWallpaper.setPullLoadEnable(true);
			isRefresh=true;
			pageIndex=1;
			if(WALLPAGER_NEW.equals(wallpagerType)){
				CommandHelper.getWallpaperNewList(aq, this,pageIndex,pageSize,wallpagerType);
			}else{
				CommandHelper.getSearchSubjects(aq, this,wallpagerType,"wallpaper",pageIndex,pageSize);
			}
		}else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			// Without a network no request is made, so the refresh animation is stopped here
			// instead of in onBoardCast.
			xlvWallpaper.stopRefresh();
		}
	}

	@Override public void onLoadMore() {
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			isRefresh=false;
			if(WALLPAGER_NEW.equals(wallpagerType)){
				// Pre-increment: from page 1 this requests page 2, and pageIndex keeps the new
				// value.
				CommandHelper.getWallpaperNewList(aq, this,++pageIndex,pageSize,wallpagerType);
			}else{
				CommandHelper.getSearchSubjects(aq, this,wallpagerType,"wallpaper",++pageIndex,pageSize);
			}
		}else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			xlvWallpaper.stopLoadMore();
		}
	}
}
