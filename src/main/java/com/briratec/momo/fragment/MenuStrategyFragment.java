/*
 * Shows a paged list of game strategy articles that refreshes by pull and loads more by swiping
 * up. On first attach it shows the cached first page at once and then requests page one again.
 * Each response either replaces the list (isRefresh 1) or appends to it (isRefresh 2). A page with
 * fewer than ten items ends paging. The first page is cached for later launches, and a pull within
 * 60 seconds of the last successful load only shows a short fake refresh.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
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
import com.briratec.momo.adapter.MenuStratgyAndInformationCommentAdapter;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameInfos;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 分类二级(游戏攻略)
 */
public class MenuStrategyFragment extends ITMOBaseFragment implements IResponse, View.OnClickListener, XListView.IXListViewListener {

	private View rootView;
	private XListView xListView;
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_reLoad;
	
	private boolean canReload = true;
	private long getTime = 0;
	private Handler handler = new Handler();
	
	private AQuery aQuery;
	private List<GameInfos> infoList;
	private MenuStratgyAndInformationCommentAdapter adapter;
	
	private boolean isMoreThanTen = true;
	private boolean isFirst = true;
	private List<GameInfos> defaultList;
	private int isRefresh = 1;
	
	private String type = "gamecn,gonglue";
	private int pageSize = 10;
	private int pageIndex = 1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused; if it is still attached to a previous
        // container it must be detached first, or returning it would throw because a view cannot
        // have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify_strategy, null);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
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
    	ly_loading = (LinearLayout) rootView.findViewById(R.id.lay_loading);
    	rl_netword_error = (RelativeLayout) rootView.findViewById(R.id.rl_netword_error);
    	tv_reLoad = (TextView) rootView.findViewById(R.id.tv_netword_error_refresh);
    	xListView = (XListView) rootView.findViewById(R.id.xlv_classify_strategy);
    	tv_reLoad.setOnClickListener(this);
    	xListView.setPullRefreshEnable(true);
    	xListView.setPullLoadEnable(true);
    	xListView.setXListViewListener(this);
    }
    
	private void initData() {
        // isFirst keeps the setup and the first request to one run, even when the activity is
        // recreated and onActivityCreated fires again.
        if (isFirst) {
        	aQuery = new AQuery(getActivity());
        	infoList = new ArrayList<GameInfos>();
        	hasData();//判断是否有数据
        	isFirst = false;
        }
    }
	
	/** 
	 * 获取数据
	 */
	private void getData() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			getGameInfo(aQuery, this, type, pageIndex, pageSize);
    	}else {
    		getNoData();
    	}
	}
	
	/** 
	 * 没有网络时处理
	 */
	private void getNoData() {
		// With nothing shown and no cached data, the error page with its retry button replaces the
		// loading view; otherwise the cached list stays visible and only the spinners stop.
		if (defaultList == null || defaultList.size() == 0) {
    		ly_loading.setVisibility(View.GONE);
        	rl_netword_error.setVisibility(View.VISIBLE);
		}else {
			xListView.stopLoadMore();
			xListView.stopRefresh();
            // A failed load-more ends paging: isMoreThanTen stays false and the footer is hidden,
            // so onLoadMore does nothing until a full page arrives again.
            if (isRefresh ==2 ) {
            	isMoreThanTen = false;
            	xListView.getFooterView().setVisibility(View.GONE);
			}
		}
	}
	
	private void setAdapterData(List<GameInfos> list) {
		// infoList is only non-null after initData, so a response arriving before that is dropped.
		if (infoList != null ) {
			ly_loading.setVisibility(View.GONE);
        	rl_netword_error.setVisibility(View.GONE);
            xListView.stopRefresh();
            xListView.getFooterView().setVisibility(View.VISIBLE);
            xListView.getFooterView().setState(0);
            
            // The first call adopts the given list as the adapter's backing list, so later
            // clear/addAll calls change what the adapter shows; the end-of-paging check is skipped
            // on this first call.
            if (adapter == null) {
            	infoList = list;
    			adapter = new MenuStratgyAndInformationCommentAdapter(getActivity(), infoList, 2);
    			xListView.setAdapter(adapter);
    		}else {
    			if (isRefresh == 1) {
        			infoList.clear();
        			infoList.addAll(list);
        			adapter.notifyDataSetChanged();
        		}else {
        			infoList.addAll(list);
        			adapter.notifyDataSetChanged();
        		}
    			
    			// The threshold matches pageSize; for example, a third page returning 4 items
    			// hides the footer and blocks further load-more, while a page of 10 re-enables it.
    			if (list.size() < 10) {
    				isMoreThanTen = false;
					xListView.stopLoadMore();
            		xListView.getFooterView().setVisibility(View.GONE);
				}else {
					xListView.getFooterView().setVisibility(View.VISIBLE);
					isMoreThanTen = true;
				}
    		}
		}
	}
	
	private void hasData() {
		// Reads the first page saved under the "strategy" key by a successful page-one response;
		// either way a fresh request follows, so the cache only fills the screen until the network
		// answers.
		defaultList = (List<GameInfos>) CommandHelper.readObject("strategy");
		Log.d("lcb", "hasData--list"+defaultList);
		if (defaultList == null || defaultList.size() <= 0 ) {
			ly_loading.setVisibility(View.VISIBLE);
			getData();
		}else {
			setAdapterData(defaultList);
			getData();
		}
	}
	
	/**
	 * 获取游戏攻略首页数据
	 */
	@SuppressLint("DefaultLocale") 
	private void getGameInfo(AQuery aq, final IResponse response, String type, final int pageIndex, int pageSize) {
		// The pageIndex parameter shadows the field; the callback captures this value, so caching
		// depends on which page was requested, not on the field's value when the answer arrives.
		String url = String.format("http://mobile.app.example/news/list_201?type=%s&pageSize=%d&pageIndex=%d", type, pageSize, pageIndex);
		Log.d("lcb","url数据："+url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.d("lcb","object数据："+object);
				// A null body means the request failed or timed out; a parse exception stops the
				// spinners and shows the error page if nothing is on screen yet.
				if (object != null) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(object);
						JSONArray datalist = jsonObject.getJSONObject("data").getJSONArray("dataList");
						List<GameInfos> list = JSON.parseArray(datalist.toString(), GameInfos.class);
						// Only page one is cached and kept as defaultList, which getNoData uses to
						// decide between the error page and keeping the current list.
						if (pageIndex == 1) {
							CommandHelper.saveObject((Serializable)list, "strategy");
							defaultList = list;
						}
						setAdapterData(list);
						// The time of the last successful load, in seconds, feeds the 60-second
						// refresh throttle.
						getTime = System.currentTimeMillis() / 1000;
					} catch (Exception e) {
						e.printStackTrace();
						if (adapter == null) {
							ly_loading.setVisibility(View.GONE);
							rl_netword_error.setVisibility(View.VISIBLE);
						}
						xListView.stopRefresh();
						xListView.stopLoadMore();
					}
				}else {
					getNoData();
				}
			}
		};
		// Timeout in milliseconds; a timed-out request reaches the callback with a null body and
		// goes to getNoData.
		ajaxCallback.timeout(5000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}
	
	private static void setCookie(AjaxCallback<String> ajaxCallback) {
		Set<String> cookieSet = PreferencesUtil.getCookies();
		if (cookieSet != null) {
			for (String string : cookieSet) {
				// Each stored entry is "name,value" split at the first comma. An empty or null
				// entry ends the loop, so entries after it are not sent. An entry with no comma
				// makes substring throw.
				if (string == null || string.equals("")) return;
				String name = string.substring(0, string.indexOf(','));
				String value = string.substring(string.indexOf(',') + 1);
				System.out.println("name:" + name);
				ajaxCallback.cookie(name, value);
			}
		}
	}

	/** 
	 * 判断时间是否大于60s
	 */
	private boolean isMoreThan60s() {
		long time = System.currentTimeMillis()/1000;
		// getTime starts at 0, so the first pull always passes; for example, with getTime 1000, a
		// pull at 1045 gives 45 and is throttled, while one at 1061 gives 61 and reloads.
		long times = time-getTime;
		Log.d("lcb", "times------"+times +"------"+getTime);
		if (times > 60) {
			return true;
		}
		return false;
	}
	
	@Override
    public void onRefresh() {
     	if (isMoreThan60s()) {
     		isRefresh = 1;
     		pageIndex = 1;
			getData();
		} else if (canReload) {
			canReload = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.stopRefresh();
					canReload = true;
				}
			}, 1000);
		}
    }
	
	@Override
    public void onLoadMore() {
       if (isMoreThanTen) {
    	   // Clearing the flag before the request blocks duplicate load-more calls until
    	   // setAdapterData sets it again from the page size.
    	   isMoreThanTen = false;
    	   isRefresh = 2;
           pageIndex++;
           getData();
       }
    }
     
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_netword_error_refresh://没有网络时再次请求按钮
			ly_loading.setVisibility(View.VISIBLE);
			 // The retry starts over from page one in replace mode, with the loading view shown
			 // until the answer arrives.
			 pageIndex = 1;
			 isRefresh = 1;
			 getData();
			break;

		default:
			break;
		}
	}

    @Override
    public void onResume() {//统计
        super.onResume();
        // Page-visit statistics need onResume and onPause to be called in pairs.
        StatService.onResume(this);
    }
    
    @Override
    public void onPause() {//统计
        super.onPause();
        StatService.onPause(this);
    }
    
}
