/*
 * Shows the strategy zone list with pull-to-refresh and paging, ten items per request. doInitData
 * first fills the list from the cache under SAVE and then requests page 1. A refresh goes to the
 * network only when CommonUtil.isTime30Min accepts the time stored under SAVE_TIME, and otherwise
 * it redisplays the cache. Every page passes through setDate, which replaces or extends the list,
 * and showLoading picks the overlay to show.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MainStrategyAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.StrategyInfo;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainStrategyZhuanQuFragment extends ITMOBaseFragment {

	/**
	 * Cache keys: SAVE holds the first page of items and SAVE_TIME the time it was fetched.
	 */
	private String SAVE = "MainStrategyFragment";
	private String SAVE_TIME = "MainStrategyFragmentTIME";

	private LinearLayout ly_loading;
	private RelativeLayout ry_nodata;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	
	private XListView  listView;
	private MainStrategyAdapter adapter;
	private List<StrategyInfo> list,list_get;

	private boolean isFirst = true;

	/**
	 * 1-based page to request; on page 1 the list is replaced, and higher pages are appended.
	 */
	private int page = 1;
	private int size = 10;

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and detached from its old parent before reuse, because a view can have
		// only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.pull_xlistview, null);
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
		if (isFirst) {
			isFirst = false;
			doInitFindView();
			doInitData();
		}
	}

	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_nodata = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		ry_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				getDate();
			}
		});

		listView = (XListView)mRootView.findViewById(R.id.pv_listView);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page   = 1;
				if (CommonUtil.isTime30Min(CommandHelper.readObject(SAVE_TIME))) {
					getDate();
				} else {
					getSaveDate();
					listView.stopRefresh();
				}
			}
			@Override
			public void onLoadMore() {
				page++;
				getDate();
			}
		});
	}

	@Override
	public void doInitData() {
		// getSaveDate must come first, because it creates list through setDate and getDate reads
		// list.size().
		getSaveDate();
		getDate();
	}

	@SuppressWarnings("unchecked")
	private void getSaveDate() {
		list_get = (List<StrategyInfo>) CommandHelper.readObject(SAVE);
		setDate();
	}

	private void getDate() {
		// The loading view appears only for a first page with nothing listed, for example a first
		// start with no cache.
		if (page == 1 && list.size() == 0) {
			showLoading(2);
		}
		HttpRequestHelper.getStrategy(page,size, new IApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showLoading(1);
				if(responseInfo.result!=null&&!responseInfo.result.toString().equals("")){
					// The whole body is parsed as a JSON array of StrategyInfo, with no wrapping
					// object.
					list_get = JSON.parseArray(responseInfo.result.toString(), StrategyInfo.class);
					if (list_get != null && list_get.size() > 0) {
						// Only a non-empty first page overwrites the cache and its timestamp, so
						// an empty reply keeps the previous cache.
						if (page == 1) {
							CommandHelper.saveObject((Serializable)list_get, SAVE);
							CommandHelper.saveObject(System.currentTimeMillis(), SAVE_TIME);
						}
					}
					// Runs even for an empty or null page. On page 1 with nothing listed it ends
					// in the no-data view; on a later page it only turns off load-more.
					setDate();
				}else{
					// An empty body leaves the list as it was and only shows a short toast.
					CommonUtil.showToastShort(getActivity(), "请求数据结果为空");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The error view replaces an empty first page. Otherwise the current list stays, a
				// failed later page is asked for again next time, and the pull indicators stop.
				if (page == 1 && list.size() == 0) {
					showLoading(3);
				} else {
					if (page > 1) {
						page--;
					}
					ly_loading.setVisibility(View.GONE);
					ry_error.setVisibility(View.GONE);
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		});
	}

	private void setDate() {
		if (list_get == null) {
			list_get = new ArrayList<StrategyInfo>();
		}
		if (list == null) {
			list = new ArrayList<StrategyInfo>();
		}
		if (page == 1) {
			list.clear();
		}
		list.addAll(list_get);

		if (adapter == null) {
			adapter = new MainStrategyAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// With size 10, a page of 7 rows hides the footer and turns off load-more. A page of
		// exactly 10 rows turns load-more on, even if the next page then comes back empty.
		if (list_get.size() < size) {
			listView.getFooterView().setVisibility(View.GONE);
			listView.setPullLoadEnable(false);
		} else {
			listView.getFooterView().setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(true);
		}
		if (page == 1&& list.size() == 0) {
			showLoading(4);
		}
	}

	/**
	 * 1 shows the list, 2 the loading view, 3 the error view and 4 the no-data view; 1, 3 and 4
	 * also stop the pull indicators.
	 */
	private void showLoading(int which) {
		switch (which) {
		case 1:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			ry_nodata.setVisibility(View.GONE);
			break;
		case 2:
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;
		case 3:
			listView.stopRefresh();
			listView.stopLoadMore();
			ry_error.setVisibility(View.VISIBLE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;
		case 4:
			listView.stopRefresh();
			listView.stopLoadMore();
			ry_error.setVisibility(View.GONE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	

}
