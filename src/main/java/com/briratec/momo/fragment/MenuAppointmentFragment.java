/*
 * Shows a paged list of appointment entries in a pull-to-refresh list, first from an object cached
 * under "appointment" and then from the server. Every fetch goes through getData, which calls
 * getGameInfo when the network is available and getNoData otherwise. The async callback parses
 * data.dataList and passes the page to setAdapterData, or falls back to getNoData on any failure.
 * onRefresh, onLoadMore, the retry click and MyHandler set the shared isRefresh and pageIndex
 * before each fetch, and setAdapterData reads isRefresh to decide whether to replace or append
 * rows.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.briratec.momo.adapter.MenuAppoitmentListAdapter;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AppoitmentList;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 约战列表Fragment
 */
public class MenuAppointmentFragment extends ITMOBaseFragment implements
		IResponse, View.OnClickListener, XListView.IXListViewListener {
	/**
	 * hasData reads the cache under this key, but the callback saves with the same literal string,
	 * so both must change together.
	 */
	private static final String CACHE_NAME = "appointment";
	private MenuAppoitmentListAdapter adapter;
	private View rootView;
	private XListView xListView;
	private TextView tv_reLoad;
	private RelativeLayout rl_netword_error;
	private LinearLayout ly_loading;
	/** 数据集合-服务器获取 */
	private List<AppoitmentList> infoList;
	/** 数据集合-本地缓存数据 */
	private List<AppoitmentList> defaultList;
	private AQuery aQuery;
	/**
	 * Static so other code can post to it; it is replaced by a new instance each time
	 * onActivityCreated runs.
	 */
	public static MyHandler myHandler;
	/**
	 * Seconds since the epoch of the last successfully parsed response; isMoreThan60s compares
	 * against it.
	 */
	private long getTime = 0;
	/**
	 * Reflects whether the last page was full; while false, onLoadMore does nothing, so paging
	 * stops after a short page.
	 */
	private boolean isMoreThanTen = true;
	/** 首次进入界面时才初始化数据 */
	private boolean isFirst = true;
	/**
	 * #isRefresh：刷新标识，表下拉刷新:1,表上拉加载:2
	 */
	private int isRefresh = 1;
	private int pageSize = 10;
	/**
	 * One-based page number sent as the page query parameter; every reload path resets it to 1.
	 */
	private int pageIndex = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation and detached from its old parent,
		// because Android rejects adding a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classify_appointment,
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
		myHandler = new MyHandler();
	}
	
	/**
	 * 根据控件ID设置布局
	 */
	private void initView() {
		ly_loading 	= (LinearLayout) rootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) rootView.findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView) rootView.findViewById(R.id.tv_netword_error_refresh);
		xListView = (XListView) rootView.findViewById(R.id.xlv_classify_appointment);

		tv_reLoad.setOnClickListener(this);
		xListView.setPullRefreshEnable(true);
	    xListView.setPullLoadEnable(true);
	    xListView.setXListViewListener(this);
	}
	
	/** 初始化数据 */
	private void initData() {
		// Guards against onActivityCreated running again with the retained view, so the list,
		// AQuery and cache read are set up once per fragment instance.
		if (isFirst) {
			aQuery 		= new AQuery(getActivity());
			infoList 	= new ArrayList<AppoitmentList>();
			hasData();
			isFirst = false;
		}
	}
	
	/** 获取数据 */
	private void getData() {
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				getGameInfo(aQuery, this, pageIndex, pageSize);
			} else {
				getNoData();
			}
	}
	
	/**没有获取到数据  or  没网情况*/
	private void getNoData() {
		// The error panel appears only when nothing is on screen; with rows already shown, only
		// the refresh and load indicators stop, and a failed load-more also disables further
		// paging.
		if(infoList == null || infoList.size() == 0){
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.VISIBLE);
		} else {
			xListView.stopLoadMore();
			xListView.stopRefresh();
			/** 上拉加载updataview才能显示正确 */
			if (isRefresh == 2){
				isMoreThanTen = false;
				xListView.getFooterView().setVisibility(View.GONE);
			}
		}
	}

	/** 设置列表数据 */
	private void setAdapterData(List<AppoitmentList> list) {
		if (infoList != null){
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.GONE);
			xListView.stopRefresh();
			xListView.getFooterView().setVisibility(View.VISIBLE);
			xListView.getFooterView().setState(0);
				// The first result, cached or fetched, becomes the adapter's own list by
				// reference, so later clear and addAll calls on infoList change what the adapter
				// shows.
				if(adapter == null){
					infoList = list;
					adapter = new MenuAppoitmentListAdapter(getActivity(), infoList);
					xListView.setAdapter(adapter);
				}else{
					if(isRefresh == 1){
						infoList.clear();
						infoList.addAll(list);
						adapter.notifyDataSetChanged();
					}else{
						infoList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
			// Ten is the same as the default pageSize: a page of 7 rows hides the footer and
			// blocks onLoadMore, while a page of 10 keeps paging enabled.
			if(list.size()< 10){
				isMoreThanTen = false;
				xListView.stopLoadMore(); 
				xListView.getFooterView().setVisibility(View.GONE); 
			} else {
				isMoreThanTen = true;
				xListView.getFooterView().setVisibility(View.VISIBLE); 
			}
		}
	}

	/**
	 * 判断是否有缓存数据，有则读取
	 */
	private void hasData(){
		 defaultList = (List<AppoitmentList>)CommandHelper.readObject(CACHE_NAME);
		 Log.d("dev", "hasData--list"+defaultList);
		 // Cached rows are shown immediately and a fetch still runs to replace them; with no
		 // cache, the loading panel stays up until the fetch ends.
		 if(defaultList != null && defaultList.size() > 0){
			setAdapterData(defaultList);
			getData();
		}else {
			ly_loading.setVisibility(View.VISIBLE);
			getData();
		}
	}
	
    /** 获取约赛列表数据接口*/
	@SuppressLint("DefaultLocale")
	private void getGameInfo(final AQuery aq,final IResponse response,final int pageIndex,int pageSize){
		// For example, pageIndex 2 and pageSize 10 give page=2&limit=10.
		String url = String.format("http://mobile.appserver.example/makeGame/list_003?page=%d&limit=%d", pageIndex, pageSize);
		Log.d("dev", "url数据："+url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>(){
			@Override
			public void callback(String url, String object, AjaxStatus status) {
			 Log.d("dev", "object数据："+object);
			 // A null body means the request failed or timed out, which is handled like an empty
			 // result.
			 if (object != null){
				try {
					JSONObject jsonObj 	= JSONObject.parseObject(object);
					JSONObject json 	= jsonObj.getJSONObject("data");
					JSONArray datalist 	= json.getJSONArray("dataList");
					List<AppoitmentList> list = JSON.parseArray(datalist.toString(), AppoitmentList.class);
					// Only first-page responses are saved, so the cache always holds the newest
					// first page and never appended pages.
					if(pageIndex == 1){
						CommandHelper.saveObject((Serializable)list, "appointment");
					}
					setAdapterData(list);
					getTime = System.currentTimeMillis()/1000;
					Log.d("dev", "获取的数据："+ list);
				} catch (Exception e) {
					e.printStackTrace();
					getNoData();
				}
				} else {
					getNoData();
				}
			}
		};
		// Timeout in milliseconds.
		ajaxCallback.timeout(5000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}
	
	/** 将保存的cookie（格式 "名称,值"）附加到请求上 */
	private static void setCookie(AjaxCallback<String> ajaxCallback){
		Set<String> cookies = PreferencesUtil.getCookies();
		if(cookies != null){
			for(String cookie : cookies){
				if(null != cookie && !cookie.equals("")){
					// A stored cookie is split at its first comma, so "sid,a,b" yields the name
					// "sid" and the value "a,b".
					int commaIndex = cookie.indexOf(',');
					String key = cookie.substring(0, commaIndex);
					String value = cookie.substring(commaIndex+1);
					System.out.println("name:"+key);
					ajaxCallback.cookie(key, value);
			}else{
				return;
				}
			}
		}	
	}
	
	/**
	 * Returns true when more than 60 seconds have passed since getTime; while getTime is still 0
	 * it is always true.
	 */
	private boolean isMoreThan60s(){
		long time = System.currentTimeMillis()/1000;
		long times = time - getTime;
		Log.d("dev", "times------"+times+"------"+getTime);
		if(times > 60){
			return true;
		}
		return false;
	}
	
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with what 1 only redraws the current rows; any other value reloads page 1
			// in the same way as onRefresh.
			if (msg.what == 1) {
				Log.d("dev", "update the datas!");
				adapter.notifyDataSetChanged();
			} else {
				isRefresh = 1;
				pageIndex = 1;
				getData();
			}
		}
	}
	
	@Override
	public void onRefresh() {
		isRefresh = 1;
		pageIndex = 1;
		getData();
	}
	
	@Override
	public void onLoadMore() {
		// The page number advances only when the previous page was full, so a short page ends
		// loading more.
		if(isMoreThanTen){
			isRefresh = 2;
			pageIndex++;	
			getData();	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// A retry shows the loading panel again and restarts from the first page in replace
			// mode.
			ly_loading.setVisibility(View.VISIBLE);
			pageIndex=1;
			isRefresh = 1;
			getData();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The statistics calls are paired with onPause so each visible period is counted.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
