/*
 * Shows a pull-to-refresh list of information items of type "chaoliu,2ch". The list is filled
 * first from a locally cached first page and then from the server in pages of ten.
 * onActivityCreated runs doInitFindView and then doInitData, once only. get2ChData sends the
 * request, pullResult parses the reply and caches page one with a timestamp, and setListDate
 * merges the page into the shown list and switches load-more on or off. pageIndex, xListGet and
 * xList are shared by all these steps, and showLoading toggles the loading and error panels.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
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
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
public class MainFuliFragment2Ch extends ITMOBaseFragment implements View.OnClickListener {
	private XListView xlistView_2Ch;
	// Holds the latest page, read from the cache or parsed from a reply; setListDate appends it to
	// xList.
	private List<InformationModel> xListGet;
	// The rows the list shows; setListDate creates this list, so setListDate must run before
	// get2ChData reads its size.
	private List<InformationModel> xList;
	private InformationListAdapter xlistAdapter;
	
	private View mRootView;
	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	
	private boolean isViewFind = false;
	private int pageSize = 10;
	private int pageIndex = 1;
	// Sent as the request type and appended to both cache keys, so changing it also changes which
	// cached entries are read.
	private String type = "chaoliu,2ch";
	private int currentPick = 1;
	private int PICK2ch = 1;
	public MainFuliFragment2Ch() {
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The view is inflated once and kept; later calls detach it from its old parent before
		// returning it, since a view can have only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_main_fuli_2ch, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Guards the one-time setup, because the fields survive repeated onActivityCreated calls.
		if (!isViewFind) {
			isViewFind = true;
			doInitFindView();
			doInitData();
		}
	}
	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(this);
		
		xlistView_2Ch = (XListView) mRootView.findViewById(R.id.xlv_main_fuli_gent_2ch);
		xlistView_2Ch.setPullRefreshEnable(true);
		xlistView_2Ch.setPullLoadEnable(false);
		xlistView_2Ch.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {//刷新时重新加载
				// A refresh restarts at page one, so setListDate replaces the rows instead of
				// appending to them.
				pageIndex =1;
				// When CommonUtil.isTime30Min returns true for the saved timestamp, the list is
				// fetched again; otherwise the cached first page is redrawn and the spinner is
				// stopped without a request.
				if(CommonUtil.isTime30Min(CommandHelper.readObject("information_time_"+type))){
					get2ChData();
				}else{
					xListGet = (List<InformationModel>) CommandHelper.readObject("information_"+type);
					setListDate();
					xlistView_2Ch.stopRefresh();
				}
			}
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request; onFailure moves it back, so the next
				// load more asks for the same page again.
				pageIndex += 1;
				get2ChData();
			}
		});
        
	}

	@Override
	public void doInitData() {
		// Cached rows are shown first and then replaced by the reply; setListDate must run here to
		// create xList before get2ChData reads it.
		xListGet = (List<InformationModel>) CommandHelper.readObject("information_"+type);
		setListDate();
		get2ChData();
	}
	
	private void get2ChData() {
		// The full-screen loading panel appears only for an empty list; with rows shown, the
		// list's own indicators cover the wait.
		if(xList.size()==0){
			showLoading(PICK2ch, 2);
		}
		HttpRequestHelper.getInformation(type, pageSize, pageIndex, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				xlistView_2Ch.stopRefresh();
				xlistView_2Ch.stopLoadMore();
				// Both indicators are stopped and the panels hidden before parsing, so they clear
				// even when the body is empty.
				showLoading(PICK2ch, 1);
				if(responseInfo.result!=null&&!responseInfo.result.equals("")){
					pullResult(responseInfo.result);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed first page shows the error panel only while no rows are visible; a
				// failed later page lowers pageIndex, so the next load more requests it again.
				if(pageIndex==1){
					if(currentPick==PICK2ch&&xList.size()==0){
						showLoading(PICK2ch, 3);
					}
				}else{
					pageIndex-=1;
				}
				xlistView_2Ch.stopRefresh();
				xlistView_2Ch.stopLoadMore();
			}
		});
	}
	private void pullResult(String result) {
		try {
			JSONObject jsonobj = JSONObject.parseObject(result);
			// Rows are read from data.dataList; an empty page skips setListDate, so the list and
			// its load-more state stay as they were.
			JSONArray dataList = jsonobj.getJSONObject("data").getJSONArray("dataList");
			xListGet = JSON.parseArray(dataList.toString(), InformationModel.class);
			if(xListGet!=null&&xListGet.size()>0){
				// Only page one is cached, together with the current time that onRefresh passes to
				// CommonUtil.isTime30Min.
				if(pageIndex==1){
					CommandHelper.saveObject((Serializable)xListGet,"information_"+type);
					CommandHelper.saveObject(System.currentTimeMillis(),"information_time_"+type);
				}
				setListDate();
			}
		} catch (Exception e) {
		}
	}
	
	private void setListDate() {
		// A null page becomes an empty one, so addAll and the size check below still work.
		if (xListGet == null) {
			xListGet = new ArrayList<InformationModel>();
		}
		if(xList == null){
			xList = new ArrayList<InformationModel>();
		}
		// Example: a refresh sets pageIndex to 1, so the old rows are dropped; at pageIndex 2 a
		// new page of 10 is appended after the first 10, giving 20 rows.
		if (pageIndex == 1) {
			xList.clear();
		}
		xList.addAll(xListGet);
		// The adapter is built from xList once and is afterwards only notified, so xList is
		// changed in place rather than replaced.
		if(xlistAdapter==null){
			xlistAdapter = new InformationListAdapter(getActivity(), xList);
			xlistView_2Ch.setAdapter(xlistAdapter);
		}else{
			xlistAdapter.notifyDataSetChanged();
		}
		// Counts the rows of the last page: fewer than pageSize rows means there is nothing more
		// to load.
		if (xListGet.size() < pageSize) {
			xlistView_2Ch.getFooterView().setVisibility(View.GONE);
			xlistView_2Ch.setPullLoadEnable(false);
		} else {
			xlistView_2Ch.setPullLoadEnable(true);
			xlistView_2Ch.getFooterView().setVisibility(View.VISIBLE);
		}
	}

	private void showLoading(int which, int status) {
		// Status 1 hides both panels, 2 shows the loading panel and 3 shows the error panel; any
		// other value changes nothing.
		switch (status) {
			case 1:
				ly_loading.setVisibility(View.GONE);
				ry_error.setVisibility(View.GONE);
				break;
			case 2:
				ly_loading.setVisibility(View.VISIBLE);
				ry_error.setVisibility(View.GONE);
				break;
			case 3:
				ly_loading.setVisibility(View.GONE);
				ry_error.setVisibility(View.VISIBLE);
				break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// A retry restarts at page one, so the reply replaces the list.
			showLoading(currentPick, 2);
			pageIndex=1;
			get2ChData();
			break;
		}
	}
}
