/*
 * Shows the gift list under a header with two shortcuts: installed games' gifts and the user's own
 * gifts, which require login. Requests go through CommandHelper.getGiftList with this fragment as
 * the IResponse, and results return through onBoardCast, where what selects success (1), end of
 * data (2) or failure (3). A cached list under "gift_"+type is shown first. pageIndex and
 * isRefresh are set before each request so onBoardCast knows whether to replace or append rows and
 * how to roll back after a failure.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.activity.MenuGiftListActivity;
import com.briratec.momo.adapter.GiftListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.briratec.momo.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MenuGiftFragment extends ITMOBaseFragment implements
		IResponse,OnClickListener, IXListViewListener {
		
	/**
	 * Used both as the category sent with every request and as the suffix of the cache key.
	 */
	public static final String ALL="all";
	private static final String GIFT_TYPE="gift_type";
	private View rootView;// 获取的父View
	private boolean canReload=true;//可以重新加载
	/**
	 * Seconds of the last successful list response; 0 means none yet.
	 */
	private long getTime=0;//记录获取数据成功的时间
	//下拉刷新
	private Handler handler=new Handler();
	
	//顶部
	private boolean isFirst = true;//第一次
	private View headView;
	private LinearLayout ly_left;
	private LinearLayout ly_right;
	//内容
	private XListView gift_list;
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;
	private RelativeLayout rl_no_data;
	private TextView tv_reLoad;
	// 网络请求
	private GiftListAdapter listAdapter;
	private List<GiftModel> giftList;
	private List<GameModel> defaultList;// 默认数据
	private AQuery aQuery;
	private boolean isAddHead = false;
	
	private int pageSize=10;
	/**
	 * 1-based page number; load-more increments it before requesting, and a failure decrements it
	 * again.
	 */
	private int pageIndex=1;
	/**
	 * True makes the next successful response replace the list; false makes it append.
	 */
	private boolean isRefresh=true;
	private String type=ALL;
	private String giftType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused; it is detached from any old parent because a View can have
		// only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_menu_gift_list,
					null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}
	

	/**
	 * Runs on every onActivityCreated and re-finds the views each time; isAddHead keeps the header
	 * from being added more than once.
	 */
	private void initView() {
			headView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_head_of_giftfragment, null);
			
			ly_left=(LinearLayout) headView.findViewById(R.id.ly_gift_fragm_list_top_left);			
			ly_right=(LinearLayout) headView.findViewById(R.id.ly_gift_fragm_list_top_right);			
		
			gift_list = (XListView) rootView
					.findViewById(R.id.lv_gift_fragm_list);

			ly_loading = (LinearLayout) rootView.findViewById(R.id.lay_loading);
			rl_netword_error = (RelativeLayout) rootView
					.findViewById(R.id.rl_netword_error);
			rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);			
			tv_reLoad = (TextView) rootView
					.findViewById(R.id.tv_netword_error_refresh);

			ly_left.setOnClickListener(this);
			ly_right.setOnClickListener(this);
			tv_reLoad.setOnClickListener(this);

			gift_list.setPullRefreshEnable(true);// 设置下拉刷新可用
			gift_list.setPullLoadEnable(true);// 设置上拉加在更多可用
			gift_list.setXListViewListener(this);
			
			rl_no_data.setVisibility(View.GONE);
			
			if (!isAddHead) {
				gift_list.addHeaderView(headView);
				isAddHead = true;
			}
			
	}
	
	private void initData() {
		// The adapter is bound to giftList, which is afterwards only cleared and refilled, never
		// replaced. Cached rows are shown before the first request.
		if (isFirst) {
			aQuery = new AQuery(getActivity());
			giftList = new ArrayList<GiftModel>();
			listAdapter = new GiftListAdapter(getActivity(), giftList);
			
			List<GiftModel> list = (List<GiftModel>) CommandHelper.readObject("gift_" + type);
			if (list != null && list.size() > 0) {
				giftList.clear();
				giftList.addAll(list);
				if (listAdapter == null) {
					listAdapter = new GiftListAdapter(getActivity(), giftList);
				} else {
					listAdapter.notifyDataSetChanged();
				}
				ly_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.GONE);
			}
			CommandHelper.getGiftList(aQuery, this, ALL, pageIndex,pageSize , getActivity());
			
			ITMOActivityManager.getInstance().add(this);
			
			gift_list.setAdapter(listAdapter);
			
			isFirst = false;
		}
		
	}
	
	private void GoToLogin(){
		startActivity(new Intent(getActivity(),LoginActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_gift_fragm_list_top_left://已安装
				startActivity(new Intent(getActivity(),MenuGiftListActivity.class).putExtra("type", "install"));				
				break;
			case R.id.ly_gift_fragm_list_top_right://我的礼包
				// With no logged-in user, the login screen opens instead of the user's own gift
				// list.
				if(ITMOAppliaction.userModel==null){
					GoToLogin();
				}else {
					startActivity(new Intent(getActivity(),MenuGiftListActivity.class).putExtra("type", "myself"));
				}
				break;
			case R.id.tv_netword_error_refresh:
				// Both branches request again with the current pageIndex; only the online branch
				// resets to page 1 and clears the list first.
				ly_loading.setVisibility(View.VISIBLE);
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					pageIndex=1;
					giftList.clear();
					ly_loading.setVisibility(View.VISIBLE);
					CommandHelper.getGiftList(aQuery, this, ALL, pageIndex,pageSize , getActivity());
				}else{
					CommandHelper.getGiftList(aQuery, this, ALL, pageIndex,pageSize , getActivity());
				}	
			break;

		default:
			break;
		}
	}

	/**
	 * Example: with getTime still 0, times equals the current epoch seconds and the result is
	 * true. After a success at 5000, a refresh at 5030 gives 30 and the result is false.
	 */
	private boolean isMoreThan60s() {
		long time = System.currentTimeMillis() / 1000;
		long times = time - getTime;

		Log.d("lcb", "times------" + times+"------"+getTime);
		
		if (times > 60) {
			return true;
		} else {
			return false;
		}
	}

    //下拉刷新
	@Override
	public void onRefresh() {
		// A refresh within 60 seconds of the last success sends no request and closes the pull
		// indicator after one second.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			if (isMoreThan60s()) {
				isRefresh = true;
				pageIndex = 1;
				gift_list.setPullLoadEnable(true);
				CommandHelper.getGiftList(aQuery, this, ALL, pageIndex,pageSize , getActivity());
			}else{
				if(canReload){
					canReload=false;
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							gift_list.stopRefresh();
							canReload=true;
						}
					}, 1000);
				}
			}
		}else{
			CommandHelper.getGiftList(aQuery, this, ALL, pageIndex,pageSize , getActivity());
			gift_list.stopRefresh();
		}
		
	}

	// 上拉加载事件
	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			// pageIndex is incremented before the request; onBoardCast with what 3 undoes this on
			// failure.
			isRefresh=false;
			CommandHelper.getGiftList(aQuery, this, ALL, ++pageIndex,pageSize , getActivity());
		}else{
			gift_list.stopLoadMore();
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every callback first hides the loading and error views and stops both list indicators.
		super.onBoardCast(what, params);
		ly_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		gift_list.getFooterView().setState(0);
		gift_list.stopRefresh();
		gift_list.stopLoadMore();
		
		String url=CommandHelper.URL_GIFT_LIST;
		if(what==1){
			if(params.length>0){
				// Only responses for URL_GIFT_LIST are applied; params[1] carries the new rows.
				if (params[0].equals(url)) {
					getTime=System.currentTimeMillis() / 1000;
					if(isRefresh){
							StatService.onEvent(getActivity(), "id_gift_list", "all", 1);
							
						List<GiftModel> newList=(List<GiftModel>)params[1];
						giftList.clear();
						giftList.addAll(newList);
						listAdapter.notifyDataSetChanged();
					}else{
						List<GiftModel> newList=(List<GiftModel>)params[1];
						// During a load-more, a params[2] value of 0 replaces the list instead of
						// appending to it.
						if(params[2]!=null&&((Integer)params[2]).intValue()==0){
							giftList.clear();
							giftList.addAll(newList);
							listAdapter.notifyDataSetChanged();
						}else{
							giftList.addAll(newList);
							listAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		// Disables load-more and shows the no-data view only when the list is empty.
		if(what==2){
			    gift_list.setPullLoadEnable(false);
				if (giftList != null && giftList.size() != 0) {
						rl_no_data.setVisibility(View.GONE);					
				} else {
						rl_no_data.setVisibility(View.VISIBLE);
				}
		}
		
		if ( what==3) {
				// Undoes a failed load-more; for example, pageIndex 3 becomes 2 and the next
				// request replaces the list.
				if (!isRefresh && pageIndex > 1) {
					pageIndex--;
					isRefresh = true;
				}
				if (giftList == null || giftList.size() == 0) {
					rl_netword_error.setVisibility(View.VISIBLE);				
				}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking, paired with the onPause call.
		StatService.onResume(this); // 百度统计
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}

}
