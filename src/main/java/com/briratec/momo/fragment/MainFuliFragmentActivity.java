/*
 * Shows a pull-to-refresh list of activity programs. The list is filled first from a first page
 * cached under "activitycolumn" and then from the server in pages of ten. onActivityCreated runs
 * doInitFindView and then doInitData, once only. getActivityListData requests page page_activity,
 * pullActivityListData parses the "datas" array and caches page one with a timestamp, and
 * setActivityListData merges the page into list_activity and toggles load-more. showLoading
 * switches between the loading and error panels, which appear only while no rows are shown.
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
import com.briratec.momo.adapter.ProgramAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.ProgramModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainFuliFragmentActivity extends ITMOBaseFragment {
	
	/**
	 * The rows on screen; setActivityListData creates this list, so getSaveData must run before
	 * any request reads its size.
	 */
	private List<ProgramModel> list_activity;
	/**
	 * The latest page, taken from the cache or from a parsed reply.
	 */
	private List<ProgramModel> list_get;
	private ProgramAdapter adapter_activity;

	private View mRootView;
	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	private XListView xListView_activity;
	
	private boolean isViewFind = false;
	/**
	 * The next page to request, starting at 1; a refresh resets it and a failed later page rolls
	 * it back.
	 */
	private int page_activity = 1;
	
	public MainFuliFragmentActivity() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; detaching it from an old parent lets it be
		// returned again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.view_main_fuli_activity, null);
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
		// Setup runs once, so a repeated onActivityCreated neither rebinds the views nor fetches
		// again.
		if (!isViewFind) {
			isViewFind = true;
			doInitFindView();
			doInitData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every saved state stores a fixed 1 under "position".
		outState.putInt("position", 1);
	}

	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry reuses page_activity as it stands; it is not reset to 1 here.
				getActivityListData();
			}
		});
		
		xListView_activity = (XListView) mRootView.findViewById(R.id.xlv_main_fuli_activity);
		xListView_activity.setPullLoadEnable(false);
		xListView_activity.setPullRefreshEnable(true);
		// The footer stays hidden until a full page arrives and setActivityListData shows it.
		xListView_activity.getFooterView().setVisibility(View.GONE);
		xListView_activity.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page_activity=1;
				
				// When CommonUtil.isTime30Min returns true for the time under
				// "activitycolumnTIEM", the list is fetched; otherwise the cached page is redrawn
				// and the spinner is stopped without a request.
				if(CommonUtil.isTime30Min(CommandHelper.readObject("activitycolumnTIEM"))){
					getActivityListData();
				}else{
					getSaveData();
					xListView_activity.stopRefresh();
				}
			}
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request, and onFailure rolls it back.
				page_activity+=1;
				getActivityListData();
			}
		});
	}

	@Override
	public void doInitData() {
		// Cached rows are shown first and the request follows; this order also creates
		// list_activity before getActivityListData reads its size.
		getSaveData();
		getActivityListData();
	}
	
	private void getSaveData(){
		list_get = (List<ProgramModel>) CommandHelper.readObject("activitycolumn");
		setActivityListData();
	}
	
	private void showLoading(int which){
		switch (which) {
		case 1://正常
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			break;
		case 2://正在加载中
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			break;
		case 3://错误
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	private void getActivityListData() {
		// The loading panel is shown only when the list is empty.
		if(list_activity.size()==0){
			showLoading(2);
		}
		HttpRequestHelper.getActivityColumn(10,page_activity, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				xListView_activity.stopLoadMore();
				xListView_activity.stopRefresh();
				// The indicators stop and the panels hide before parsing, even when the body is
				// empty.
				showLoading(1);
				if (responseInfo.result != null && !responseInfo.result.equals("")) {
					pullActivityListData(responseInfo.result);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				xListView_activity.stopLoadMore();
				xListView_activity.stopRefresh();
				// A failed later page is requested again by the next load more.
				if (page_activity > 1) {
					page_activity -= 1;
				}
				// With rows already shown, a failure does not show the error panel.
				if (list_activity.size() == 0) {
					showLoading(3);
				}
			}
		});
	}
	
	private void pullActivityListData(String result) {
		try {
			JSONObject jsonObjMain = JSONObject.parseObject(result);
			// Rows come from the top-level "datas" array; an empty page leaves the list and its
			// load-more state unchanged.
			JSONArray data = jsonObjMain.getJSONArray("datas");
			list_get =  JSON.parseArray(data.toString(), ProgramModel.class);
			if(list_get!=null&&list_get.size()>0){
				// Only page one is cached, together with the time that the refresh check reads.
				if(page_activity==1){
					CommandHelper.saveObject((Serializable)list_get, "activitycolumn");
					CommandHelper.saveObject(System.currentTimeMillis(), "activitycolumnTIEM");
				}
				setActivityListData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setActivityListData() {
		// A null page becomes an empty list, so the append and the size check work.
		if(list_get==null){
			list_get = new ArrayList<ProgramModel>();
		}
		if(list_activity==null){
			list_activity=new ArrayList<ProgramModel>();
		}
		// Page one replaces the rows and later pages append to them; for example, two pages of 10
		// give 20 rows.
		if(page_activity==1){
			list_activity.clear();
		}
		list_activity.addAll(list_get);
		// The adapter is built on list_activity once and is later only notified, so the list is
		// changed in place.
		if (adapter_activity == null) {
			adapter_activity = new ProgramAdapter(getActivity(), list_activity);
			xListView_activity.setAdapter(adapter_activity);
		} else {
			adapter_activity.notifyDataSetChanged();
		}
		// The literal 10 matches the page size passed to getActivityColumn, so keep the two in
		// step. A page of 7 rows disables load more and hides the footer, while a page of 10 keeps
		// both on.
		if(list_get.size()<10){
			xListView_activity.setPullLoadEnable(false);
			xListView_activity.getFooterView().setVisibility(View.GONE);
		}else{
			xListView_activity.setPullLoadEnable(true);
			xListView_activity.getFooterView().setVisibility(View.VISIBLE);
		}
	}

}
