/*
 * Shows a paged list of information items of one type in an XListView. It first fills the list
 * from a locally cached first page, then fetches pages over HTTP. doInitData loads the cache
 * through setListDate, which creates xList and the adapter, and then getMsgData requests page
 * pageIndex. pullResult parses the reply into xListGet, and setListDate appends that batch to
 * xList, clearing xList first when pageIndex is 1. First-page replies are written back to the
 * cache with a timestamp keyed by type. Pull-to-refresh and the reload button both restart from
 * page 1.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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

@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class PostOfMsgByTypeListFragment extends ITMOBaseFragment implements View.OnClickListener {

	// Candidate values for type; the comma-joined ones combine the two single codes declared right
	// after them.
	public static String TYPE_STRATEGY = "gamecn,gonglue";
	public static String TYPE_STRATEGY_CN = "gamecn";
	public static String TYPE_STRATEGY_JP = "gonglue";
	public static String TYPE_MSG = "guonei,xinyouxi";
	public static String TYPE_MSG_CN = "guonei";
	public static String TYPE_MSG_JP = "xinyouxi";
	public static String TYPE_WOMAN = "otomex";
	public static String TYPE_HOT = "hot";
	public static String TYPE_BEFORE = "shiqian";
	public static String TYPE_TEST = "cncp,ceping";
	public static String TYPE_TEST_CN = "cncp";
	public static String TYPE_TEST_JP = "ceping";
	public static String TYPE_VIDEO = "cnsp,shipin";
	public static String TYPE_VIDEO_CN = "cnsp";
	public static String TYPE_VIDEO_JP = "shipin";
	public static String TYPE_TRADE = "hangye,zhoubian";
	public static String TYPE_TRADE_CN = "hangye";
	public static String TYPE_TRADE_JP = "zhoubian";
	public static String TYPE_2CH = "chaoliu,2ch";

	private View mRootView;
	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	private RelativeLayout ry_noData;
	private XListView xlistView;// 列表
	private InformationListAdapter xlistAdapter = null;// 适配器
	// Guards the one-time setup, because mRootView is kept and returned again when the fragment's
	// view is recreated.
	private boolean isViewFind = false;
	// xList is the instance the adapter displays; xListGet holds the latest batch, from the cache
	// or a page reply, waiting to be appended to it.
	private List<InformationModel> xList;
	private List<InformationModel> xListGet;
	private int pageSize = 10; // 每页显示10条
	// One-based; onLoadMore advances it before requesting, and onFailure steps it back for pages
	// after the first.
	private int pageIndex = 1; // 首页为1
	private String type;

	public PostOfMsgByTypeListFragment() {
		super();
	}

	// type is kept only when non-empty; otherwise a toast is shown and type stays null.
	public PostOfMsgByTypeListFragment(String type) {
		if (TextUtils.isEmpty(type)) {
			CommonUtil.showToastShort(getActivity(), "类型为空");
		} else {
			this.type = type;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused, so it must be detached from any previous
		// parent before being returned again.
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
		if (!isViewFind) {
			isViewFind = true;
			doInitFindView();
			doInitData();
		}
	}

	@Override
	public void doInitFindView() {
		// 加载数据，刷新和网络异常View
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(this);
		ry_noData = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		xlistView = (XListView) mRootView
				.findViewById(R.id.xlv_main_fuli_gent_2ch);
		xlistView.setPullRefreshEnable(true);
		// Load-more stays off until setListDate sees a full batch.
		xlistView.setPullLoadEnable(false); // 禁止加载更多，等要刷新数据的时候手动显示
		xlistView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1. When isTime30Min accepts the stored
				// timestamp it goes to the network; otherwise the cached first page is shown and
				// the refresh ends without a request.
				pageIndex = 1;
				if (CommonUtil.isTime30Min(CommandHelper
						.readObject("information_time_" + type))) {
					getMsgData();
				} else {
					xListGet = (List<InformationModel>) CommandHelper
							.readObject("information_" + type);
					setListDate();
					xlistView.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				// If this request fails, onFailure decrements pageIndex, so the next load-more
				// asks for the same page again.
				pageIndex++;
				getMsgData();
			}
		});
	}

	@Override
	public void doInitData() {
		xListGet = (List<InformationModel>) CommandHelper
				.readObject("information_" + type);
		// Must run before getMsgData, because setListDate creates xList, whose size getMsgData
		// reads.
		setListDate();
		getMsgData();
	}

	/**
	 * 获取消息列表数据
	 */
	private void getMsgData() {
		// The full-screen loader appears only while nothing is listed; once rows are shown, the
		// list's own header and footer show progress.
		if (xList.size() == 0) {
			showLoading(2);
		}
		HttpRequestHelper.getInformation(type, pageSize, pageIndex,
				new IApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						xlistView.stopRefresh();
						xlistView.stopLoadMore();
						showLoading(1);
						// A null or empty body hides the overlays and leaves the list unchanged.
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							pullResult(responseInfo.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On page 1 the error overlay appears only over an empty list. For a later
						// page, for example a failed load of page 3, pageIndex returns to 2.
						if (pageIndex == 1) {
							if (xList.size() == 0) {
								showLoading(3);
							}
						} else {
							pageIndex--;
						}
						xlistView.stopRefresh();
						xlistView.stopLoadMore();
					}
				});
	}

	/**
	 * 解析得到的数据
	 * 
	 * @param result
	 *            json格式
	 */
	private void pullResult(String result) {
		try {
			// Expects the items under data.dataList. Any parse failure or missing key falls into
			// the catch, and the list stays as it was.
			JSONObject resultObject = JSONObject.parseObject(result);
			JSONObject listJson = resultObject.getJSONObject("data");
			JSONArray jsonList = listJson.getJSONArray("dataList");
			xListGet = JSON.parseArray(jsonList.toString(),
					InformationModel.class);

			// An empty batch shows the no-data overlay and leaves xList and the footer as they
			// are.
			if (xListGet == null || xListGet.size() <= 0) {
				showLoading(4); // 没有数据了
			} else {
				// Only the first page is cached, along with the time onRefresh later checks.
				if (pageIndex == 1) {
					CommandHelper.saveObject((Serializable) xListGet,
							"information_" + type);
					CommandHelper.saveObject(System.currentTimeMillis(),
							"information_time_" + type);
				}
				setListDate();
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 刷新列表数据
	 */
	private void setListDate() {
		// A missing batch, for example when nothing is cached yet, becomes empty so that addAll
		// and the size check below still work.
		if (xListGet == null) {
			xListGet = new ArrayList<InformationModel>();
		}
		if (xList == null) {
			xList = new ArrayList<InformationModel>();
		}
		// Page 1 replaces the contents; later pages append to them.
		if (pageIndex == 1) { // 第一页刷新完成清空数据
			xList.clear();
		}
		xList.addAll(xListGet); // 添加新数据

		// The adapter wraps xList itself, so later changes to xList only need
		// notifyDataSetChanged; xList must stay the same instance.
		if (xlistAdapter == null) {
			xlistAdapter = new InformationListAdapter(getActivity(), xList);
			xlistView.setAdapter(xlistAdapter);
		} else {
			xlistAdapter.notifyDataSetChanged();
		}
		// 小于每页显示的10条，不显示加载更多
		if (xListGet.size() < 10) {
			xlistView.getFooterView().setVisibility(View.GONE);
			xlistView.setPullLoadEnable(false);
		} else {
			xlistView.setPullLoadEnable(true);
			xlistView.getFooterView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置不同页面显示
	 * 
	 * @param status
	 *            1：加载完毕，2：加载中，3：网络错误，4，暂无数据
	 */
	private void showLoading(int status) {
		// Status values outside 1 to 4 leave every overlay unchanged.
		switch (status) {
		case 1:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			ry_noData.setVisibility(View.GONE);
			break;
		case 2:
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			ry_noData.setVisibility(View.GONE);
			break;
		case 3:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.VISIBLE);
			ry_noData.setVisibility(View.GONE);
			break;
		case 4:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			ry_noData.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// Retrying after a network error reloads from page 1 and shows the loader.
			showLoading(2);
			pageIndex = 1;
			getMsgData();
			break;
		}

	}

}
