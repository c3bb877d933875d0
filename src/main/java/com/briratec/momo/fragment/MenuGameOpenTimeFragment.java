/*
 * Shows a paged list of upcoming game server openings under three tabs (today, immediately, hot),
 * with each tab's first page and fetch time cached on disk. On first creation it highlights the
 * selected tab, shows that tab's cached list through hasData, then requests page 1 through
 * getData. The request callback parses the JSON, caches page 1, and passes the rows to
 * setAdapterData, which replaces or appends rows depending on isRefresh. A tab click or
 * pull-to-refresh hits the network only when the saved fetch time is missing or more than 3600
 * seconds old; otherwise it reads the cache. Fields such as openString, page, isRefresh and
 * canGetData are shared by the click, refresh, load-more and callback paths.
 */
package com.briratec.momo.fragment;

import android.app.ProgressDialog;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameOpenTimeListAdapter;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameOpenTime;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.briratec.momo.view.xlistview.XListView.IXListViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MenuGameOpenTimeFragment extends ITMOBaseFragment implements
		OnClickListener,IXListViewListener {

	/**
	 * Inflated once and reused when the fragment's view is recreated, so the list, header and
	 * adapter survive.
	 */
	private View rootView;// 获取的父View
	private GameOpenTimeListAdapter gameAdapter;
	/**
	 * Cleared by a tab click and set again by hasData or the request callback, so further tab
	 * clicks are ignored until one of those runs.
	 */
	private boolean canGetData=true;//可以获取数据
	/**
	 * Prevents more than one delayed stopRefresh from being queued while the cache is still fresh.
	 */
	private boolean canReload=true;//可以重新加载
	/**
	 * Seconds since the epoch of the last page-1 fetch that succeeded.
	 */
	private long getTime=0;//记录获取数据成功的时间
	//下拉刷新
	private Handler handler=new Handler();

	/**
	 * False once a page returns fewer than 10 rows; onLoadMore then stops sending requests.
	 */
	private boolean isMoreThanTen=true;//是否大于10个；
	//顶部
	private boolean isFirst = true;//第一次
	private View headView;
	private TextView tv_openHot;// 即将上架
	private TextView tv_openSoon;// 立即上架
	private TextView tv_openToday;// 今日开服
	private String areaString = "cn";// 服务器国家
	/**
	 * This value is sent as the time query parameter and is also the suffix of both cache keys
	 * ("openTime" + tab and "time" + tab).
	 */
	private String openString = "today"; // 今日开服：today、立即上架：immediately、即将上架：hot
	//内容
	private XListView game_listView;
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_reLoad;
	// 网络请求
	private int isRefresh = 1;// 1刷新，2上拉加载更多
	/**
	 * Incremented by onLoadMore before each request and reset to 1 by tab clicks, retry and
	 * refresh.
	 */
	private int page = 1;
	private int limit = 10;

	/**
	 * Cached page-1 list of the current tab, as read by hasData.
	 */
	private List<GameOpenTime> defaultList;// 默认数据
	/**
	 * Rows shown by the adapter; after the adapter is created it is the list object first passed
	 * to setAdapterData.
	 */
	private List<GameOpenTime> game_dataList = null;// 加载更多的所有数据

	private AQuery AQ;

	private boolean isAddHead = false;
	/**
	 * Saved fetch times in seconds, written by isMoreThan60s.
	 */
	private long saveTimeToday;
	private long saveTImeImmediately;
	private long saveTImeHot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classify_open_service,
					null);
		}
		// A view cannot be added to a second parent, so the reused rootView is detached from the
		// previous container first.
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

	private void initView() {
		if (isFirst) {
			headView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_head_of_open_time_fragment, null);

			tv_openHot = (TextView) headView
					.findViewById(R.id.tv_open_game_hot);
			tv_openSoon = (TextView) headView
					.findViewById(R.id.tv_open_game_soon);
			tv_openToday = (TextView) headView
					.findViewById(R.id.tv_open_game_today);

			game_listView = (XListView) rootView
					.findViewById(R.id.xlv_classify_game_service_open);

			ly_loading = (LinearLayout) rootView.findViewById(R.id.lay_loading);
			rl_netword_error = (RelativeLayout) rootView
					.findViewById(R.id.rl_netword_error);
			tv_reLoad = (TextView) rootView
					.findViewById(R.id.tv_netword_error_refresh);

			tv_openHot.setOnClickListener(this);
			tv_openSoon.setOnClickListener(this);
			tv_openToday.setOnClickListener(this);
			tv_reLoad.setOnClickListener(this);

			game_listView.setPullRefreshEnable(true);// 设置下拉刷新可用
			game_listView.setPullLoadEnable(true);// 设置上拉加在更多可用

			game_listView.setXListViewListener(this);
		}

		// Keeps the tab header from being added to the list more than once.
		if (!isAddHead) {
			game_listView.addHeaderView(headView);
			isAddHead = true;
		}

	}

	private void initData() {
		if (isFirst) {
			game_listView.getFooterView().setVisibility(View.GONE);
			game_listView.setPullRefreshEnable(true);// 设置下拉刷新可用
			game_listView.setPullLoadEnable(true);// 设置上拉加在更多可用

			AQ = new AQuery(getActivity());

			game_dataList = new ArrayList<GameOpenTime>();

			backBackgroundYellowWhite(openString);
			
			// The cached list is shown at once, and the network result then replaces it when it
			// arrives.
			hasData();
			getData();

			isFirst = false;
			// Created after hasData has run, which is why hasData checks progressDialog for null.
			progressDialog=new ProgressDialog(getActivity());
		}
	}
	
	private ProgressDialog progressDialog;
	
	private void showDialog(){
		progressDialog.setTitle(null);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Does nothing while game_dataList is null; initData sets it before the first call.
	 */
	private void setAdapterData(List<GameOpenTime> list) {
		if (game_dataList != null) {
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.GONE);

			game_listView.stopLoadMore();
			game_listView.stopRefresh();
			game_listView.getFooterView().setVisibility(View.VISIBLE);
			game_listView.getFooterView().setState(0);
			// The first call binds game_dataList to the passed list itself, so later clear and
			// addAll calls change that same object, and the footer check below is skipped.
			if (gameAdapter == null) {
				game_dataList = list;
				gameAdapter = new GameOpenTimeListAdapter(getActivity(),
						game_dataList);
				game_listView.setAdapter(gameAdapter);
			} else {
				// 1 means refresh, so rows are replaced; 2 means load more, so rows are appended.
				if (isRefresh == 1) {
					game_dataList.clear();
					game_dataList.addAll(list);
					gameAdapter.notifyDataSetChanged();
				} else {
					game_dataList.addAll(list);
					gameAdapter.notifyDataSetChanged();
				}

				// A short page (for example 7 rows when limit is 10) means there is nothing more
				// to load, so the footer is hidden.
				if(list.size()<10){
					isMoreThanTen=false;
					game_listView.stopLoadMore();
					game_listView.getFooterView().setVisibility(View.GONE);
				}else {
					isMoreThanTen=true;
					game_listView.getFooterView().setVisibility(View.VISIBLE);
				}
				
			}
		}
	}
	
	
	/**
	 * Shows the cached list for openString, or the error panel if there is none. Either way it
	 * re-enables tab clicks and closes the loading dialog.
	 */
	private void hasData(){
		if(defaultList!=null){
			defaultList=null;
		}
		defaultList = (List<GameOpenTime>) CommandHelper
				.readObject("openTime"+ openString);
		Log.d("lcb", "hasData--list"+defaultList);
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (defaultList != null && defaultList.size() > 0) {
			setAdapterData(defaultList);
			canGetData=true;
		} else {
			rl_netword_error.setVisibility(View.VISIBLE);
			canGetData=true;
		}
	}

	/**
	 * Requests one page for the given area and tab. The response callback uses the final time and
	 * page parameters, but it reads the openString field for cache keys and highlighting.
	 */
	private void getGameOpenTimeInfo(AQuery aq, final IResponse response,
			String area, final String time, final int page, int limit) {

		String url = String
				.format("http://mobile.gamebox.example/game/kaifu?area=%s&time=%s&page=%d&limit=%d", area, time, page, limit);

		Log.d("lcb", "url数据：" + url);
	    
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Log.d("lcb", "object数据：" + object);
				
				// A reply has arrived, even a null one, so tab switching is allowed again.
				canGetData=true;
				
				if (object != null) {
					// Resets the current tab and then highlights it again, so the selected tab
					// ends up highlighted.
					setDefualtBg(openString);
					backBackgroundYellowWhite(openString);
					
					try {
						// Expects the body to look like {"data":{"dataList":[...]}}; any parsing
						// failure is caught and only printed, leaving the list unchanged.
						JSONObject data = JSONObject.parseObject(object)
								.getJSONObject("data");
						JSONArray datalist = data.getJSONArray("dataList");
						List<GameOpenTime> list = JSON.parseArray(
								datalist.toString(),
								GameOpenTime.class);

						// Only page 1 is cached, along with its fetch time, which isMoreThan60s
						// uses to judge staleness.
						if (page == 1) {
							CommandHelper.saveObject((Serializable) list,"openTime"+ openString);
							getTime=System.currentTimeMillis() / 1000;
							if (openString.equals("today")) {
								CommandHelper.saveObject(getTime,"time"+ openString);
							}else if(openString.equals("immediately")){
								CommandHelper.saveObject(getTime,"time"+ openString);
							}else if(openString.equals("hot")){
								CommandHelper.saveObject(getTime,"time"+ openString);
							}
						}
						
						setAdapterData(list);
						Log.d("lcb", "获取的数据：" + list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					getNoData();
				}
			}
		};
		ajaxCallback.timeout(10000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}
	
	/**
	 * Copies each stored cookie onto the request. A null or empty entry ends the loop and skips
	 * any later entries.
	 */
	private static void setCookie(AjaxCallback<String> ajaxCallback){
		Set<String> cookies = PreferencesUtil.getCookies();
        if (cookies != null) {

            Iterator<String> it = cookies.iterator();
            while (it.hasNext()) {
                String originalText = it.next();
                if (originalText == null || originalText.equals("")) { return;}

                // Splits each entry at its first comma: "sid,a,b" becomes name "sid" and value
                // "a,b". An entry with no comma makes substring(0, -1) throw.
                int indexOfComma = originalText.indexOf(',');
                String name = originalText.substring(0, indexOfComma);
                String value = originalText.substring(indexOfComma+1);
                System.out.println("name:" + name+"value:"+value);
                ajaxCallback.cookie(name, value);
            }
        }
        else {
        	return;
        }
	}

	/**
	 * Highlights the tab button for the tag (white text, yellow circle); unknown tags change
	 * nothing.
	 */
	private void backBackgroundYellowWhite(String tag) {
		if (tag.equals("today")) {
			tv_openToday.setTextColor(getResources().getColor(R.color.white));
			tv_openToday.setBackgroundResource(R.drawable.button_circle_yellow_big);
		} else if (tag.equals("immediately")) {
			tv_openSoon.setTextColor(getResources().getColor(R.color.white));
			tv_openSoon.setBackgroundResource(R.drawable.button_circle_yellow_big);
		} else if (tag.equals("hot")) {
			tv_openHot.setTextColor(getResources().getColor(R.color.white));
			tv_openHot.setBackgroundResource(R.drawable.button_circle_yellow_big);
		}
	}
	/**
	 * Returns the tab button for the tag to black text on a white background.
	 */
	private void setDefualtBg(String tag){
		if (tag.equals("today")) {
			tv_openToday.setTextColor(getResources().getColor(R.color.black));
			tv_openToday.setBackgroundResource(R.color.white);
		} else if (tag.equals("immediately")) {
			tv_openSoon.setTextColor(getResources().getColor(R.color.black));
			tv_openSoon.setBackgroundResource(R.color.white);
		} else if (tag.equals("hot")) {
			tv_openHot.setTextColor(getResources().getColor(R.color.black));
			tv_openHot.setBackgroundResource(R.color.white);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_open_game_today:
			// Acts only when a different tab is chosen and no load is pending. The old tab is
			// un-highlighted before openString changes, because both style methods key off the tag
			// they are given.
			if (!openString.equals("today")&&canGetData) {
				showDialog();
				setDefualtBg(openString);
				canGetData=false;
				openString = "today";
				backBackgroundYellowWhite(openString);
				page = 1;
				isRefresh = 1;
				// The argument picks which saved-time field is filled. The saved time itself is
				// read from openString, which has just been set to this tab.
				if(isMoreThan60s(0)){
					getData();
				}else{
					hasData();
				}
			}
			break;
		case R.id.tv_open_game_soon:
			if (!openString.equals("immediately")&&canGetData) {
				showDialog();
				setDefualtBg(openString);
				canGetData=false;
				openString = "immediately";
				backBackgroundYellowWhite(openString);
				page = 1;
				isRefresh = 1;
				if(isMoreThan60s(1)){
					getData();
				}else{
					hasData();
				}
			}
			break;
		case R.id.tv_open_game_hot:
			if (!openString.equals("hot")&&canGetData) {
				showDialog();
				setDefualtBg(openString);
				canGetData=false;
				openString = "hot";
				backBackgroundYellowWhite(openString);
				page = 1;
				isRefresh = 1;
				if(isMoreThan60s(2)){
					getData();
				}else{
					hasData();
				}
			}
			break;
		// The retry button always asks the network for page 1 of the current tab.
		case R.id.tv_netword_error_refresh:
			ly_loading.setVisibility(View.VISIBLE);
			page = 1;
			isRefresh = 1;
			getData();
			break;

		default:
			break;
		}

	}

	/**
	 * Without a connection it falls back to getNoData, so no request is sent.
	 */
	private void getData() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			getGameOpenTimeInfo(AQ, this, areaString, openString, page, limit);
		} else {			
			getNoData();
		}

	}
	
	/**
	 * If cached rows exist they stay on screen and the spinners are stopped; otherwise the error
	 * panel replaces the loading view.
	 */
	private void getNoData(){
		if (defaultList != null && defaultList.size() != 0) {
			game_listView.stopLoadMore();
			game_listView.stopRefresh();
			
			// A failed load-more also turns off further loading by hiding the footer.
			if (isRefresh==2) {
				isMoreThanTen=false;
				game_listView.getFooterView().setVisibility(View.GONE);
			}
		} else {
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when the tab in openString has no saved time, or when that time is more than
	 * 3600 seconds old.
	 */
	@SuppressWarnings("unchecked")
	private boolean isMoreThan60s(int which) {
		long time = System.currentTimeMillis() / 1000;
		long times = -1;
		
		// A tab never loaded has no saved time, which leaves 0 and so counts as stale.
		Object saved = CommandHelper.readObject("time" + openString);
		long savedTime = saved != null ? (Long) saved : 0;
		// The value read from disk is stored into whichever field the which argument selects.
		if(which==0){
			saveTimeToday=savedTime;
		}else if(which==1){
			saveTImeImmediately=savedTime;
		}else if(which==2){
			saveTImeHot=savedTime;
		}
		if(which==0&&saveTimeToday!=0){
			times = time - saveTimeToday;
		}else if(which==1&&saveTImeImmediately!=0){
			times = time - saveTImeImmediately;
		}else if(which==2&&saveTImeHot!=0){
			times = time - saveTImeHot;
		}

		Log.d("lcb", "times------" + times+"------"+getTime);
		
		// For example, saved 1000 and now 4700 gives times 3700, which returns true. A missing
		// time leaves times at -1, which also returns true.
		if (times > 3600 || times==-1) {
			return true;
		} else {
			return false;
		}
	}

    //下拉刷新
	@Override
	public void onRefresh() {
		// Each of the three isMoreThan60s calls reads the time saved for openString. If the data
		// is fresh, the refresh header is simply closed after one second.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			if (isMoreThan60s(0)||isMoreThan60s(1)||isMoreThan60s(2)) {
				isRefresh = 1;
				page = 1;
				game_listView.setPullLoadEnable(true);
				getData();
			}else{
				// Only the first pull during the one-second wait queues a Runnable; canReload goes
				// true again when that Runnable runs.
				if(canReload){
					canReload=false;
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							game_listView.stopRefresh();
							canReload=true;
						}
					}, 1000);
				}
			}
		}else{
			game_listView.stopRefresh();
		}
		
	}

	// 上拉加载事件
	@Override
	public void onLoadMore() {
		// Sends a request only when the last page was full; otherwise the footer was already
		// hidden by setAdapterData or getNoData.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			if(isMoreThanTen){
				isRefresh = 2;
				// The pre-increment moves the page field forward before the request, for example
				// from 1 to 2. It stays moved even if the request fails.
				getGameOpenTimeInfo(AQ, this, areaString, openString, ++page, limit);
			}
		}else{
			game_listView.stopLoadMore();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking works in pairs; the onPause call below closes each onResume
		// session.
		StatService.onResume(this); // 百度统计
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}

}
