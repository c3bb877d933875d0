/*
 * Shows a paged grid of wallpaper subjects matching a tag passed in the intent, fetched with
 * CommandHelper.getSearchSubjects and delivered back asynchronously to onBoardCast. onCreate must
 * run initData before doInitFindView, because the title shows the tag and the grid needs the
 * adapter built there. Four triggers start requests: the initial load, pull-down, pull-up and the
 * error-retry click. They share pageIndex and isRefresh with onBoardCast, which uses them to
 * either replace or append the results and to roll back a failed page.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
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

/**
 * 其他壁纸
 *
 */
public class WallpagerOthersListTagActivity extends ITMOBaseActivity implements IResponse,PullToRefreshBase.OnRefreshListener<ScrollView>,View.OnClickListener{

	private Context context;
	public static final String WALLPAPER_KEY="wallpager_key";
	private TextView tv_tag;
	private String type;
	private LinearLayout title_ring_list_tag,lay_back,lay_loading;
	/**
	 * pageIndex is 1-based. Pull-up increments it before requesting, while pull-down and retry
	 * reset it to 1.
	 */
	private int pageSize=8,pageIndex=1;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private MGridView wallpaper;
	private TextView tv_netword_error_refresh;
	private RelativeLayout rl_no_data,rl_netword_error;
	private ScrollView scrollView;
	private View mContentView;
	private AQuery aq;
	/**
	 * Set to true before a request whose result should replace the list, and false before a page
	 * append. onBoardCast reads it only when the reply arrives.
	 */
	private boolean isRefresh=true;
	private CategoriesAdapter wallpaperAdapter;
	/**
	 * The adapter holds this same list, so it is only cleared and appended to, never reassigned;
	 * notifyDataSetChanged then shows the changes.
	 */
	private List<WallpaperSpecialModel> wallpaperList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.wallpaper_others);
		initData();
		doInitFindView();
		doInitData();
	}
	private void initData() {
		context=this;
		// The tag is used both as the title text and as the search term of every request.
		type=getIntent().getStringExtra(WALLPAPER_KEY);
		aq=new AQuery(context);
		wallpaperList=new ArrayList<WallpaperSpecialModel>();
		wallpaperAdapter=new CategoriesAdapter(context, wallpaperList);
	}
	@Override
	public void doInitFindView() {
		title_ring_list_tag=(LinearLayout) findViewById(R.id.title_ring_list_tag);
		lay_back=(LinearLayout) title_ring_list_tag.findViewById(R.id.lay_back);
		tv_tag=(TextView)title_ring_list_tag.findViewById(R.id.tv_tag);
		tv_tag.setText(type);
		title_ring_list_tag.setVisibility(View.VISIBLE);
		mPullToRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.prsv_wallpaper_others);
		lay_loading=(LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error=(RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh=(TextView) findViewById(R.id.tv_netword_error_refresh);
		rl_no_data=(RelativeLayout) findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		scrollView =mPullToRefreshScrollView.getRefreshableView();
		// On first use the scroll view is empty, so the grid layout is inflated into it. Otherwise
		// the grid is looked up in the existing hierarchy.
		if(scrollView.getChildCount() <= 0){
			mContentView = LayoutInflater.from(context).inflate(R.layout.fragment_wallpaper_content_categories, null);
			scrollView.addView(mContentView);
			wallpaper=(MGridView) mContentView.findViewById(R.id.fragment_wallpaper_content_gridview);
		}else{
			wallpaper=(MGridView) findViewById(R.id.fragment_wallpaper_content_gridview);
		}		
	}
	@Override
	public void doInitData() {
		mPullToRefreshScrollView.setPullLoadEnabled(true);
		mPullToRefreshScrollView.setPullRefreshEnabled(true);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		wallpaper.setAdapter(wallpaperAdapter);
		tv_netword_error_refresh.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		// The first request asks for page 1 with 8 items per page.
		CommandHelper.getSearchSubjects(aq, this, type, "wallpaper", pageIndex,pageSize);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Without a network no request is sent, and the gesture is ended at once so the header
		// does not keep spinning.
		if(NetWorkUtil.isNetworkAvailable(context)){
			// Load-more is re-enabled because a previous "no more data" reply (what 2) switched it
			// off.
			mPullToRefreshScrollView.setPullLoadEnabled(true);
			isRefresh=true;
			pageIndex=1;
			CommandHelper.getSearchSubjects(aq, this, type, "wallpaper", pageIndex, pageSize);	
		}else{
			mPullToRefreshScrollView.onPullDownRefreshComplete();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {		
		if(NetWorkUtil.isNetworkAvailable(context)){
			isRefresh=false;
			// The pre-increment requests the next page, e.g. page 2 after page 1. If the request
			// fails, onBoardCast with what 3 decrements it again.
			CommandHelper.getSearchSubjects(aq, this, type, "wallpaper", ++pageIndex, pageSize);
		}else{
			String msg=getString(R.string.no_network_connection);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onPullUpRefreshComplete();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.tv_netword_error_refresh:
			if(NetWorkUtil.isNetworkAvailable(context)){
				pageIndex = 1;
				isRefresh=true;
				// The old items are removed before the reload, so only the loading view is shown
				// until the reply arrives.
				wallpaperList.clear();
				wallpaperAdapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getSearchSubjects(aq, this, type, "wallpaper", pageIndex, pageSize);
			}else{
				String msg=getString(R.string.no_network_connection);
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	@Override
	public void onBoardCast(int what, Object... params) {
		// Every reply, whatever its code, hides the loading and error views and ends both pull
		// gestures.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mPullToRefreshScrollView.onPullUpRefreshComplete();
		mPullToRefreshScrollView.onPullDownRefreshComplete();
		// Code 1 carries the page list in params[0]. A null or empty list shows the no-data view
		// instead.
		if (what == 1 && params.length > 0) {
			if(params[0]!= null && ((List<WallpaperSpecialModel>) params[0]).size() > 0){
				rl_no_data.setVisibility(View.GONE);
				if(isRefresh){
					List<WallpaperSpecialModel> temp=(List<WallpaperSpecialModel>) params[0];
					wallpaperList.clear();
					wallpaperList.addAll(temp);
					wallpaperAdapter.notifyDataSetChanged();
					// Only replacing loads log the statistics event, labelled with the tag.
					StatService.onEvent(this, "id_wallpaper_list", type, 1);
				}else{
					List<WallpaperSpecialModel> temp=(List<WallpaperSpecialModel>) params[0];
					wallpaperList.addAll(temp);
					wallpaperAdapter.notifyDataSetChanged();
				}
			}else{
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}	
		// Code 2 means no further pages, so pull-up loading stays off until the next pull-down.
		if(what==2){
			mPullToRefreshScrollView.onPullUpRefreshComplete();
			mPullToRefreshScrollView.setPullLoadEnabled(false);
			Toast.makeText(context, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
		if(what==3){ 
			// Code 3 is a failed request. For a pull-up the increment is undone so the same page
			// is asked for next time: if page 3 fails, pageIndex returns to 2 and the next pull-up
			// requests 3 again.
			if(!isRefresh && pageIndex > 1){
				pageIndex--;
			}
			rl_netword_error.setVisibility(View.VISIBLE);
		} 
	}
}
