/*
 * Shows a paged, pull-to-refresh list of information items of one type, ten per request. At
 * startup the list is first filled from the locally cached first page, and then page 1 is
 * requested. A pull-to-refresh goes to the network only when CommonUtil.isTime30Min accepts the
 * saved fetch time, and otherwise it reloads the cache. Fetched pages pass through pullResult into
 * setListDate, and showLoading switches between the loading, error and content views.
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

/**
 * 妹妹--攻略--大神攻略
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class MainStrategyPostFragment extends ITMOBaseFragment implements View.OnClickListener {

	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	private XListView xlistView;
	private InformationListAdapter xlistAdapter;
	// xList holds every row shown and backs the adapter; xListGet holds only the page read most
	// recently.
	private List<InformationModel> xList,xListGet;

	private View mRootView;
	private boolean isViewFind = false;

	private int pageSize=10;
	// 1-based page number; on page 1 the list is replaced, and higher pages are appended.
	private int pageIndex=1;
	private String type="gonglue";//攻略2ch

	private int currentPick=1;
	private int PICK2ch=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs once per instance; the cached root view keeps its views and adapter when the
		// fragment's view is recreated.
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

		xlistView = (XListView) mRootView.findViewById(R.id.xlv_main_fuli_gent_2ch);
		xlistView.setPullRefreshEnable(true);
		// Load-more stays off until setListDate gets a full page.
		xlistView.setPullLoadEnable(false);
		xlistView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;

				if (CommonUtil.isTime30Min(CommandHelper
						.readObject("information_time_"+type))) {
					get2ChData();
				} else {
					xListGet = (List<InformationModel>) CommandHelper
							.readObject("information_"+type);
					setListDate();
					xlistView.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				// Advanced before the request; onFailure steps it back. For example, a failed load
				// of page 3 returns pageIndex to 2, so the next pull asks for page 3 again.
				pageIndex++;
				get2ChData();
			}
		});

	}

	@Override
	public void doInitData() {

		xListGet = (List<InformationModel>) CommandHelper
				.readObject("information_"+type);
		// Must run before get2ChData, because get2ChData reads xList.size() and xList is created
		// here.
		setListDate();

		get2ChData();
	}

	private void get2ChData() {

		// The full-screen loading view appears only while nothing is listed; otherwise only the
		// pull indicators show progress.
		if (xList.size() == 0) {
			showLoading(PICK2ch, 2);
		}

		HttpRequestHelper.getInformation(type, pageSize, pageIndex, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Indicators and overlays are cleared before parsing, so they close even when the
				// body is empty or cannot be parsed.
				xlistView.stopRefresh();
				xlistView.stopLoadMore();
				showLoading(PICK2ch, 1);
				if (responseInfo.result != null && !responseInfo.result.equals("")) {
					pullResult(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed first page shows the error view only when the list is empty; cached
				// rows already on screen stay visible.
				if (pageIndex == 1) {
					if ((currentPick == 1) && xList.size() == 0) {
						showLoading(PICK2ch, 3);
					}
				} else {
					pageIndex--;
				}
				xlistView.stopRefresh();
				xlistView.stopLoadMore();
			}
		});

	}

	private void pullResult(String result) {
		try {

			// Rows sit under data.dataList; any parse exception is caught, which leaves the shown
			// list unchanged.
			JSONArray list=JSONObject.parseObject(result).getJSONObject("data").getJSONArray("dataList");
			xListGet = JSON.parseArray(list.toString(), InformationModel.class);

			// An empty page changes nothing, so the list and the load-more state stay as they
			// were.
			if (xListGet != null && xListGet.size() > 0) {
				// Only page 1 is cached, together with the current time, under keys built from
				// type; refreshes and the next start read these keys.
				if (pageIndex == 1) {
					CommandHelper.saveObject((Serializable) xListGet,
							"information_"+type);
					CommandHelper.saveObject(System.currentTimeMillis(),
							"information_time_"+type);
				}
				setListDate();
			}
		} catch (Exception e) {
		}
	}

	private void setListDate() {
		if (xListGet == null) {
			xListGet = new ArrayList<InformationModel>();
		}
		if (xList == null) {
			xList = new ArrayList<InformationModel>();
		}
		if (pageIndex == 1) {
			xList.clear();
		}
		xList.addAll(xListGet);

		if (xlistAdapter == null) {
			xlistAdapter = new InformationListAdapter(getActivity(), xList);
			xlistView.setAdapter(xlistAdapter);
		} else {
			xlistAdapter.notifyDataSetChanged();
		}
		// Counts the rows of the last page: fewer than pageSize rows means there is nothing more
		// to load.
		if (xListGet.size() < pageSize) {
			xlistView.getFooterView().setVisibility(View.GONE);
			xlistView.setPullLoadEnable(false);
		} else {
			xlistView.setPullLoadEnable(true);
			xlistView.getFooterView().setVisibility(View.VISIBLE);
		}
	}

	// Status 1 hides both overlays, 2 shows loading, and 3 shows the error view; other values do
	// nothing.
	private void showLoading(int which, int status) {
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
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			showLoading(currentPick, 2);
			pageIndex = 1;
			get2ChData();
			break;
		default:
			break;
		}
	}
}
