/*
 * Shows a two-column pull-to-refresh grid of gift items of type "all". The grid is filled first
 * from a cached first page and then from the server, sixteen items at a time. onActivityCreated
 * runs doInitFindView and then doInitData, once only. getGiftListData requests page page_gift,
 * pullGiftListData parses the "data" array and caches page one with a timestamp under keys built
 * from type, and setGiftListData merges the page into list_gift and sets whether pull-up loading
 * is allowed. showLoading toggles the loading and error panels, which show only while the grid is
 * empty; isLogin opens the login screen with a toast when no user model is set.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.adapter.FuliGiftListAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainFuliFragmentGift extends ITMOBaseFragment {
	private PullToRefreshGridView pv_gift;
	private GridView gv_gift;
	/**
	 * The items on screen; setGiftListData creates this list, so getSaveData must run before any
	 * request reads its size.
	 */
	private List<GiftModel> list_gift;
	/**
	 * The latest page, taken from the cache or from a parsed reply.
	 */
	private List<GiftModel> list_giftGet;
	private FuliGiftListAdapter adapter_gift;

	private View mRootView;
	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	
	private boolean isViewFind = false;
	private int page_gift = 1;
	/**
	 * The page size sent with each request, and also the item count that setGiftListData compares
	 * against for pull-up loading.
	 */
	private int page_limit = 16;
	/**
	 * Sent as the request type and appended to the "gift_" and "gift_time_" cache keys.
	 */
	private String type = "all";
	
	public MainFuliFragmentGift() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; detaching it from an old parent lets it be
		// returned again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_gift_list_info, null);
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
				// The retry reuses page_gift as it stands; it is not reset to 1 here.
				getGiftListData();
			}
		});
		pv_gift = (PullToRefreshGridView) mRootView.findViewById(R.id.lv_gift_fragm_list);
		// The inner grid gets the columns and the adapter, while the refresh callbacks come from
		// the pull-to-refresh wrapper.
		gv_gift = pv_gift.getRefreshableView();
		gv_gift.setNumColumns(2);
		gv_gift.setFadingEdgeLength(0);
		
		// Pull-up loading stays off until setGiftListData sees enough items.
		pv_gift.setPullLoadEnabled(false);
		pv_gift.setPullRefreshEnabled(true);
		pv_gift.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page_gift = 1;
				// When CommonUtil.isTime30Min returns true for the saved gift time, the grid is
				// fetched; otherwise the cached page is redrawn.
				if(CommonUtil.isTime30Min(CommandHelper.readObject("gift_time_"+type))){
					getGiftListData();
				}else{
					getSaveData();
					// The pull-down must be completed here, since no request callback will end it.
					pv_gift.onPullDownRefreshComplete();
				}
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, and onFailure rolls it back.
				page_gift+=1;
				getGiftListData();
			}
		});
		
	}
	@Override
	public void doInitData() {
		// Cached items are shown first; this order also creates list_gift before getGiftListData
		// reads its size.
		getSaveData();
		getGiftListData();
	}
	
	private void getSaveData(){
		list_giftGet = (List<GiftModel>) CommandHelper.readObject("gift_"+type);
		setGiftListData();
	}

	private void showLoading(int which) {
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
	
	private void getGiftListData() {
		// The loading panel is shown only when the grid is empty.
		if (list_gift.size() == 0) {
			showLoading(2);
		}
		HttpRequestHelper.getFuliGiftList(getActivity(),type, page_limit, page_gift, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both pull directions are completed and the panels hidden before parsing,
				// whichever direction started the request.
				pv_gift.onPullUpRefreshComplete();
				pv_gift.onPullDownRefreshComplete();
				showLoading(1);
				if (responseInfo.result != null && !responseInfo.result.equals("")) {
					pullGiftListData(responseInfo.result);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				pv_gift.onPullUpRefreshComplete();
				pv_gift.onPullDownRefreshComplete();
				if (page_gift > 1) {
					page_gift -= 1;
				}
				// The error panel appears only when no rows are shown.
				if (list_gift.size() == 0) {
					showLoading(3);
				}
			}
		});
	}
	
	private void pullGiftListData(String result) {
		try {
			JSONObject jsonObjMain = JSONObject.parseObject(result);
			// Items come from the top-level "data" array; an empty page leaves the grid and the
			// pull-up setting unchanged.
			JSONArray data = jsonObjMain.getJSONArray("data");
			list_giftGet =  JSON.parseArray(data.toString(), GiftModel.class);
			if(list_giftGet!=null&&list_giftGet.size()>0){
				// Only page one is cached, with the time that the pull-down check reads.
				if(page_gift==1){
					CommandHelper.saveObject((Serializable)list_giftGet, "gift_"+type);
					CommandHelper.saveObject(System.currentTimeMillis(), "gift_time_"+type);
				}
				setGiftListData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setGiftListData() {
		// A null page becomes an empty list, so the append works.
		if(list_giftGet==null){
			list_giftGet = new ArrayList<GiftModel>();
		}
		if(list_gift==null){
			list_gift=new ArrayList<GiftModel>();
		}
		// Page one replaces the items and later pages append to them; for example, two pages of 16
		// give 32 items.
		if(page_gift==1){
			list_gift.clear();
		}
		list_gift.addAll(list_giftGet);
		// The adapter is built on list_gift once and is later only notified, so the list is
		// changed in place.
		if (adapter_gift == null) {
			adapter_gift = new FuliGiftListAdapter(getActivity(), list_gift);
			gv_gift.setAdapter(adapter_gift);
		} else {
			adapter_gift.notifyDataSetChanged();
		}
		// The check uses the total items shown, not the last page: with 10 items pull-up loading
		// is off, while 16 or more keep it on for every later page.
		if(list_gift!=null && list_gift.size() < page_limit) {
			pv_gift.setPullLoadEnabled(false);
		} else {
			pv_gift.setPullLoadEnabled(true);
		}
	}

	private boolean isLogin() {
		// Returns true when ITMOAppliaction.userModel is set; otherwise it starts LoginActivity,
		// shows a short toast and returns false.
		if (ITMOAppliaction.userModel != null) {
			return true;
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			CommonUtil.showToastShort(getActivity(), "请先登录");
			return false;
		}
	}
}
