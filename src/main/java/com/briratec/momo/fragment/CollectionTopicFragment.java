/*
 * Shows the user's collected topics as a paged list, fetched with
 * HttpRequestHelper.getTopicCollectList. onActivityCreated binds the views and starts the first
 * fetch only once. After that, pull-to-refresh resets pageIndex to 1, load-more increments it, and
 * both call getTopic. A successful response is parsed into listTopicGet, and setTopic merges it
 * into listTopic behind a single adapter. showLoading switches between the loading, network-error
 * and no-data overlays.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.StrategyTopicAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.TopicInfo;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionTopicFragment extends ITMOBaseFragment implements
		XListView.IXListViewListener ,View.OnClickListener{
	public static final String TOPIC_TYPE="topic_type";
	private View mRootView;
	private XListView lv_topic;
	private StrategyTopicAdapter adapterTopic;
	private List<TopicInfo> listTopic, listTopicGet;
	private RelativeLayout rl_no_data, rl_netword_error;
	private TextView tv_netword_error_refresh;
	private LinearLayout lay_loading;
	// 是否是第一次创建
	private boolean isFirst = true;
	private int pageSize = 10;
	private int pageIndex = 1;
	public static CollectionTopicFragment newInstance(String type) {
		CollectionTopicFragment f = new CollectionTopicFragment();
		Bundle args = new Bundle();
		args.putString(TOPIC_TYPE, type);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept across view recreations, so it must be detached from any
		// earlier parent before being returned, or adding it again to a container fails.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_collection_list, null);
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
		// Because mRootView is reused, the views found here stay valid, so binding and the first
		// load run only on the first activity creation.
		if (isFirst) {
			doInitFindView();
			doInitData();
			isFirst = false;
		}
	}

	@Override
	public void doInitFindView() {
		lv_topic = (XListView) mRootView.findViewById(R.id.lv_collection_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		
		lv_topic.setPullRefreshEnable(true);
		lv_topic.setPullLoadEnable(true);
		lv_topic.setXListViewListener(this);
		
		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		getTopic();
	}

	private void getTopic() {
		// The full-screen loading overlay appears only before any data exists; later refreshes
		// rely on the list's own pull header.
		if (listTopic == null && pageIndex == 1) {
			showLoading(2);
		}
		HttpRequestHelper.getTopicCollectList(pageIndex, pageSize ,new IApiCallBack(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stops both the refresh header and the load-more footer before parsing, whichever
				// one triggered this request.
				showLoading(1);
				if (responseInfo.result != null
						&& !responseInfo.result.equals("")) {
					// Expects a response shaped as {"data":{"dataList":[...]}}; each array element
					// becomes a TopicInfo.
					JSONArray dataList = JSONObject.parseObject(responseInfo.result).getJSONObject("data").getJSONArray("dataList");
					listTopicGet = JSON.parseArray(dataList
							.toString(), TopicInfo.class);
					setTopic();
				} else {
					CommonUtil
							.showToastShort(getActivity(), "服务器请求结果为空");
				}
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed first page shows the network-error overlay, while a failed later page
				// is rolled back so that the next load-more asks for it again (page 3 fails,
				// pageIndex returns to 2, next onLoadMore requests 3).
				if (pageIndex == 1) {
					showLoading(3);
				} else {
					lv_topic.stopLoadMore();
					pageIndex--;
				}
			}
		});
	}

	/**
	 * Codes: 1 hides all overlays, 2 shows loading, 3 shows the network error, 4 shows no data;
	 * any other value changes nothing.
	 */
	private void showLoading(int which) {
		switch (which) {
		case 1:// 完成loading页动画与加载更多样式
			lv_topic.stopLoadMore();
			lv_topic.stopRefresh();
			lay_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			break;
		case 2:// 开启loading页动画
			lay_loading.setVisibility(View.VISIBLE);
			rl_netword_error.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			break;
		case 3:// 打开网络样式
			lv_topic.stopLoadMore();
			lv_topic.stopRefresh();
			rl_netword_error.setVisibility(View.VISIBLE);
			lay_loading.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			break;
		case 4:// 显示没有找到页面
			lv_topic.stopLoadMore();
			lv_topic.stopRefresh();
			rl_netword_error.setVisibility(View.GONE);
			lay_loading.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void setTopic() {
		if (listTopicGet == null) {
			listTopicGet = new ArrayList<TopicInfo>();
		}
		if (listTopic == null) {
			listTopic = new ArrayList<TopicInfo>();
		}
		// Page 1 replaces the list (initial load or refresh), and every later page is appended.
		if (pageIndex == 1) {
			listTopic.clear();
		}
		listTopic.addAll(listTopicGet);
		if (adapterTopic == null) {
			adapterTopic = new StrategyTopicAdapter(getActivity(),
					listTopic, 100);
			lv_topic.setAdapter(adapterTopic);
		} else {
			adapterTopic.notifyDataSetChanged();
		}
		// A short page is taken as the last one: with pageSize 10, a page of 7 disables load-more
		// and hides the footer, while a full page of 10 keeps it enabled even if the next page
		// turns out empty.
		if (listTopicGet.size() < pageSize) {
			lv_topic.setPullLoadEnable(false);
			lv_topic.getFooterView().setVisibility(View.GONE);
		}else {
			lv_topic.setPullLoadEnable(true);
		}
		// An empty first page shows the no-data overlay instead of an empty list.
		if(pageIndex == 1 && listTopic.size() == 0){
			showLoading(4);
		}
	}
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getTopic();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getTopic();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry refetches the current pageIndex and puts the loading overlay back over the error
		// view.
		case R.id.tv_netword_error_refresh:
			getTopic();
			showLoading(2);
			break;
		}
	}
}
