/*
 * Shows a paged game ranking for the type given in the launching intent, loading ten entries per
 * page into a pull-to-refresh list. Pull-down refresh, pull-up load-more and the reload button
 * each set page and isRefresh, then call getData. getData checks connectivity first, then
 * getGameInfo sends the request with stored cookies attached. The asynchronous callback builds the
 * adapter on the first success, and on later successes it replaces or appends to listGames. Every
 * failure path rolls back a load-more page so that page is retried.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MenuRankListAdapter;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.briratec.momo.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MenuRankListActivity extends ITMOBaseActivity  implements OnClickListener,IXListViewListener{

	private ImageView bt_back;
	private TextView tv_title;
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_reLoad;
	
	/**
	 * After the first response this becomes the parsed list backing the adapter; later responses
	 * change it in place and then notify the adapter.
	 */
	private List<GameModel> listGames;
	private AQuery aQuery;
	
	private XListView xListView;// 上拉刷新listView
	private MenuRankListAdapter rankListAdapter;
	/**
	 * Only responses after the first update this flag; while it is false, onLoadMore does nothing
	 * until a response of ten or more items sets it again.
	 */
	private boolean isMoreThanTen = true;// 是否请求的是10条，不是10条则隐藏加载更多
	private int isRefresh = 1;// 1 刷新，2加载更多添加数据
	
	private String type = null;//排行榜的类型：cn国服，jp日服,all累计,1网游榜，2单机榜
	private int page = 1;//从第1页开始
	private int limit = 10;//每页显示10条数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_list);
		// InitView must run first, because InitData sets the title and getData may show or hide
		// the list and error views.
		InitView();
		InitData();
	}
	
	private void InitView(){
		
		bt_back = (ImageView)findViewById(R.id.img_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		ly_loading = (LinearLayout)findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout)findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView)findViewById(R.id.tv_netword_error_refresh);
		xListView = (XListView)findViewById(R.id.xlv_classify_rank_list);
		
		bt_back.setOnClickListener(this);
		tv_reLoad.setOnClickListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}
	
	private void InitData(){
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		Log.d("lcb", "type=----" + type);
		
		if (type.equals("cn")) {
			tv_title.setText("国服榜");
		}else if (type.equals("jp")) {
			tv_title.setText("日服榜");
		}else if (type.equals("1")) {
			tv_title.setText("网游榜");
		}else if (type.equals("2")) {
			tv_title.setText("单机榜");
		}else if(type.equals("all")){
			tv_title.setText("累计榜");
		}else {
			tv_title.setText("排行榜");
		}
		
		aQuery = new AQuery(this);
		listGames = new ArrayList<GameModel>();
		
		getData();
	}
	//获取数据
	private void getData(){
		if (NetWorkUtil.isNetworkAvailable(this)) {
			getGameInfo(aQuery, this, type, page, limit);
		}else {
			// A load-more that cannot start undoes its page increment: offline page 3 falls back
			// to 2, and the next pull asks for 3 again.
			if (isRefresh == 2) {
				page = page - 1;
			}
			// Once data is shown, only the list's spinners are stopped; the full-screen error view
			// appears only before the first successful load.
			if (rankListAdapter != null) {
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}else {
				ly_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void getGameInfo(AQuery aq,IResponse response,String type,int page,int limit){
		
		// Uri.encode escapes the type before it goes into the query; page and limit are plain
		// integers, e.g. type=cn&page=2&limit=10.
		String url = String.format("http://api.gamerank.example/game/rankings?type=%s&page=%d&limit=%d", Uri.encode(type),page,limit);
		Log.d("lcb", "url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>(){
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.d("lcb", "object数据：" + object);
				if (object != null) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(object);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONArray dataList = dataObject.getJSONArray("dataList");
						// A missing "data" or "dataList" key throws. The catch below treats it
						// as a failed load.
						List<GameModel> list = JSON.parseArray(dataList.toString(), GameModel.class);
						if (listGames != null) {
							ly_loading.setVisibility(View.GONE);
							rl_netword_error.setVisibility(View.GONE);
							xListView.stopRefresh();
							xListView.getFooterView().setVisibility(View.VISIBLE);
							xListView.getFooterView().setState(0);
							// On the first success the parsed list becomes the backing list, and
							// the short-page check below is skipped, so isMoreThanTen stays true.
							if (rankListAdapter == null) {
								listGames = list;
								rankListAdapter = new MenuRankListAdapter(MenuRankListActivity.this, listGames);
								xListView.setAdapter(rankListAdapter);
							}else {
								if (isRefresh == 1) {
									listGames.clear();
									listGames.addAll(list);
									rankListAdapter.notifyDataSetChanged();
								}else {
									Log.d("lcb", "添加t数据");
									listGames.addAll(list);
									rankListAdapter.notifyDataSetChanged();
								}
								// A short page is taken as the last: 7 items hides the footer and
								// blocks further load-more.
								if (list.size() < 10) {
									isMoreThanTen = false;
									xListView.stopLoadMore();
									xListView.getFooterView().setVisibility(View.GONE);
								}else {
									isMoreThanTen = true;
									xListView.getFooterView().setVisibility(View.VISIBLE);
								}
							}
						}
						Log.d("lcb", "获取的数据：" + list);
					} catch (Exception e) {
						e.printStackTrace();
						showLoadError();
					}
				}else {
					showLoadError();
				}
			};
		};
	
		ajaxCallback.timeout(5000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
		
	}

	/**
	 * Used for both a null body and a parse failure; like the offline branch of getData, it rolls
	 * back a load-more page.
	 */
	private void showLoadError() {
		if (isRefresh == 2) {
			page = page - 1;
		}
		xListView.stopRefresh();
		xListView.stopLoadMore();
		if (rankListAdapter == null) {
			xListView.getFooterView().setVisibility(View.GONE);
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	// 每条保存的cookie格式为 "name,value"
	private static void setCookie(AjaxCallback<String> ajaxCallback) {

		// Each entry is split at its first comma into name and value; iteration stops at the first
		// null or empty entry, so entries after it are not sent.
		Set<String> cookies = PreferencesUtil.getCookies();

		if (null != cookies) {
			Iterator<String> itr = cookies.iterator();
			while (itr.hasNext()) {
				String strCookies = itr.next();
				if (strCookies == null || strCookies.equals("")) {
					break;
				}
				int i = strCookies.indexOf(',');
				String name = strCookies.substring(0, i);
				String value = strCookies.substring(i + 1);
				System.out.println("name:" + name);
				ajaxCallback.cookie(name, value);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.tv_netword_error_refresh:
				ly_loading.setVisibility(View.VISIBLE);
				rl_netword_error.setVisibility(View.GONE);
				page = 1;
				isRefresh = 1;
				getData();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onRefresh() {
		isRefresh = 1;
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request is sent, and showLoadError or getData rolls it back
		// if the load fails.
		if (isMoreThanTen) {
			page = page + 1;
			isRefresh = 2;
			Log.d("lcb", "page--" + page);
			getData();
		}
	}

}
