/*
 * Shows a list of ranked games under a header of buttons, each of which opens MenuRankListActivity
 * with a type code. On first creation hasData shows the list cached under "rank" and then always
 * requests page 1. The request callback caches page 1, records the fetch time, and passes the list
 * to setAdapterData, which replaces or appends according to isRefresh. Pull-to-refresh fetches
 * again only when the last successful fetch is more than 60 seconds old, and load-more stops after
 * page 5.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.MenuRankListActivity;
import com.briratec.momo.adapter.MenuRankListAdapter;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MenuRankFragment extends ITMOBaseFragment implements View.OnClickListener, XListView.IXListViewListener{
	
	/**
	 * Reused across onCreateView calls so the layout and its list survive when the view is
	 * recreated.
	 */
	private View rootView;//缓存的Fragment的View
	private TextView bt_rank_china; //国服排行
	private TextView bt_rank_japan; //日服排行
	private TextView bt_rank_net_game; //网络游排行
	private TextView bt_rank_single_game; //单机游排行
	private TextView bt_rank_count; //评分排行
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;//网络无效布局
	private TextView tv_reLoad;
	private XListView xListView;//下拉刷新及加载
	private MenuRankListAdapter rankListAdapter;//游戏list的数据
	private List<GameModel> listGames;
	private View headView;
	private List<GameModel> defaultList;
	private boolean isFirst = true;// 第一次进入
	private boolean canReload = true;
	/**
	 * Seconds of the last successful fetch. It stays 0 until then, so the first pull-to-refresh
	 * always passes the 60-second check.
	 */
	private long getTime = 0; // 获取数据的时间
	private Handler handler = new Handler();
	private boolean isMoreThanTen = true;
	private AQuery aQuery;
	private boolean isAddHead=false;
	private int isRefresh = 1; // 1下拉刷新 2.加载
	private String type = null;
	/**
	 * limit matches the threshold of 10 that setAdapterData uses to decide whether another page
	 * exists.
	 */
	private int page = 1,limit =10;//页数，默认第一页
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_classify_rank, null);
		}
		// The cached view must be detached from its old container, since a view that still has a
		// parent cannot be attached again.
		ViewGroup parent=(ViewGroup) rootView.getParent();
		if (parent!=null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs on every call, but isAddHead keeps the header from being added twice, and
		// initData acts only the first time.
		initView();
		initData();
	}
	
	private void initView() {
		headView=LayoutInflater.from(getActivity()).inflate(R.layout.item_head_of_rank_fragment, null);
		ly_loading=(LinearLayout) rootView.findViewById(R.id.lay_loading);
		rl_netword_error=(RelativeLayout) rootView.findViewById(R.id.rl_netword_error);
		tv_reLoad=(TextView) rootView.findViewById(R.id.tv_netword_error_refresh);
		bt_rank_china=(TextView) headView.findViewById(R.id.tv_rank_china);
		bt_rank_japan=(TextView) headView.findViewById(R.id.tv_rank_japan);
		bt_rank_net_game=(TextView) headView.findViewById(R.id.tv_rank_net_game);
		bt_rank_single_game=(TextView) headView.findViewById(R.id.tv_rank_single_game);
		bt_rank_count=(TextView) headView.findViewById(R.id.tv_rank_count);
		xListView=(XListView) rootView.findViewById(R.id.xlv_classify_rank);
		tv_reLoad.setOnClickListener(this);
		bt_rank_china.setOnClickListener(this);
		bt_rank_japan.setOnClickListener(this);
		bt_rank_net_game.setOnClickListener(this);
		bt_rank_single_game.setOnClickListener(this);
		bt_rank_count.setOnClickListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		if (!isAddHead) {
			xListView.addHeaderView(headView);
			isAddHead=true;
		}
	}
	
	private void initData(){
		if (isFirst) {
			aQuery = new AQuery(getActivity());
			listGames = new ArrayList<GameModel>();
			hasData();
			isFirst = false;
		}
	}
	
	/**
	 * 加载列表数据
	 */
	private void getData() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			getGameInfo(aQuery, this, type,page,limit);
		} else {
			getNoData();
		}
	}
	
	/**
	 * 设置列表的信息
	 * */
	private void setAdapterData(final List<GameModel> list) {
		// Unlike the tab-switching list, the page-size check below runs on every call, including
		// the first one that creates the adapter.
		if (listGames!=null) {
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.GONE);
			xListView.stopRefresh();
			xListView.getFooterView().setVisibility(View.VISIBLE);
			xListView.getFooterView().setState(0);
			// The first adapter wraps the passed list object itself, so later clear and addAll
			// calls change that same object.
			if (rankListAdapter==null) {
				listGames=list;
				rankListAdapter=new MenuRankListAdapter(getActivity(), listGames);
				xListView.setAdapter(rankListAdapter);
			}else {
				if (isRefresh==1) { //刷新
					listGames.clear();
					listGames.addAll(list);
					rankListAdapter.notifyDataSetChanged();
				}else { //加载
					Log.d("lcb", "添加t数据");
					listGames.addAll(list);
					rankListAdapter.notifyDataSetChanged();
				}
			}
			// Example: a page of 4 items sets isMoreThanTen to false and hides the footer, so
			// onLoadMore stops requesting; a full page of 10 keeps it on.
			if (list.size()<10) {
				isMoreThanTen = false;
				xListView.stopLoadMore();
				xListView.getFooterView().setVisibility(View.GONE);
			}else {
				isMoreThanTen = true;
				xListView.getFooterView().setVisibility(View.VISIBLE);	
			}
		}
	}

	private void hasData() {
		// 取得默认数据
		defaultList = (List<GameModel>) CommandHelper.readObject("rank");
		Log.d("lcb", "hasData--list" + defaultList);
		// The network request is made in both branches; the loading view is shown only when there
		// is no cached list to display meanwhile.
		if (defaultList != null && defaultList.size() > 0) {
			setAdapterData(defaultList);
			getData();
		}else {
			ly_loading.setVisibility(View.VISIBLE);
			getData();
		}
	}
	
	private void getNoData(){
		// 无网络时
		if (listGames == null || listGames.size() == 0) {
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.VISIBLE);
		} else {
			xListView.stopLoadMore();
			xListView.stopRefresh();
			if (isRefresh == 2) {
				isMoreThanTen = false;
				xListView.getFooterView().setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 获取排行的内容的数据
	 * */
	private void getGameInfo(AQuery aq, final IResponse response,final String type,
			final int page,int limit) {
		String url = String.format("http://mobile.gameapp.example/game/rankings?type=%s&page=%d&limit=%d",type, page,limit);
		Log.d("lcb", "url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// status is logged for every response, including failed ones.
				Log.d("lcb", "status数据：" + status.getCode());
				if (object != null) {
					try {
						JSONArray dataX = JSONObject.parseObject(object)
								.getJSONObject("data")
								.getJSONArray("dataList");
						List<GameModel> list = JSON.parseArray(dataX.toString(),
								GameModel.class);
						// Only page 1 is cached, so the list shown at start-up never includes
						// load-more pages.
						if(page==1)
							CommandHelper.saveObject((Serializable) list,"rank");
						setAdapterData(list);
						// Updated only after a reply has been parsed, so failed requests do not
						// delay the next refresh.
						getTime = System.currentTimeMillis() / 1000;
						Log.d("lcb", "获取的数据：" + list);
					} catch (Exception e) {
						e.printStackTrace();
						// A malformed reply is handled the same way as a missing one.
						getNoData();
					}
				}else {
					getNoData();
				}
			}

		};
		// Timeout in milliseconds, that is 5 seconds.
		ajaxCallback.timeout(5000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}

	/**
	 * Splits each stored cookie string at its first comma into name and value, for example
	 * "sid,abc" into "sid" and "abc". It stops at the first null or empty entry.
	 */
	private static void setCookie(AjaxCallback<String> ajaxCallback) {
		Set<String> cookies = PreferencesUtil.getCookies();
		if (cookies != null) {
			Iterator<String> iterator = cookies.iterator();
			while (iterator.hasNext()) {
				String cookie = iterator.next();
				if (cookie != null && !cookie.equals("")) {
					int index = cookie.indexOf(',');
					String name = cookie.substring(0, index);
					String value = cookie.substring(index + 1);
					System.out.println("name:" + name);
					ajaxCallback.cookie(name, value);
				} else {
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each button passes its own "type" code ("cn", "jp", "1", "2" or "all") to
		// MenuRankListActivity.
		case R.id.tv_rank_china:
			//国服排行
			startActivity(new Intent(getActivity(), MenuRankListActivity.class).putExtra("type","cn" ));
			break;
		case R.id.tv_rank_japan:
			//日服排行
			startActivity(new Intent(getActivity(), MenuRankListActivity.class).putExtra("type","jp" ));
			break;
		case R.id.tv_rank_net_game:
			//网络游排行
			startActivity(new Intent(getActivity(), MenuRankListActivity.class).putExtra("type","1" ));
			break;
		case R.id.tv_rank_single_game:
			//单机游排行
			startActivity(new Intent(getActivity(), MenuRankListActivity.class).putExtra("type","2" ));
			break;
		case R.id.tv_rank_count:
			//评分排行
			startActivity(new Intent(getActivity(), MenuRankListActivity.class).putExtra("type","all" ));
			break;
		case R.id.tv_netword_error_refresh:
			// Retries from page 1 in replace mode, with the loading view shown until the reply or
			// the offline path hides it.
			ly_loading.setVisibility(View.VISIBLE);
			page = 1;
			isRefresh = 1;
			getData();
			break;
		}
	}
	
	/**
	 * Example: with getTime = 1000, a refresh at 1050 gives 50 and returns false, while one at
	 * 1061 gives 61 and returns true.
	 */
	private boolean isMoreThan60s() {
		//判断时间是否超过60s
		long currentTime =System.currentTimeMillis() / 1000;
		long times = currentTime-getTime;
		Log.d("lcb", "times------"+times+"------"+getTime);
		if (times > 60){
			return true;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		if (isMoreThan60s()) {
			isRefresh = 1;
			page = 1;
			getData();
		}else {
			// canReload keeps repeated pulls within one second from queuing more than one delayed
			// spinner stop.
			if (canReload) {
				canReload=false;
				handler.postDelayed(new Runnable() {
					public void run() {
						xListView.stopRefresh();
						canReload=true;
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (isMoreThanTen) { // 每列表大于10，意味着有更多的数据,请求服务器
			// page is incremented before the check, so only pages 2 to 5 are requested, at most 50
			// items in all. The call that would fetch page 6 hides the footer instead.
			page++;
			isRefresh = 2;
			Log.d("lcb", "page--"+page);
			if (page<=5) {
				getData();
			}else {
				xListView.getFooterView().setVisibility(View.GONE);
				xListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs the page-statistics calls with the fragment's resume and pause.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
