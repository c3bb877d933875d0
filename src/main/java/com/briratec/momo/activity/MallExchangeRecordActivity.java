/*
 * Points-mall exchange history: a paged XListView of MallOrder rows fed by getShopList(page). Each
 * page is appended to orderList, which the adapter shows directly, and showLoadingStatus switches
 * between the loading, error and empty overlays. Load-more stays on only while the last page came
 * back full. Retry from the error view restarts at page 1 with an empty list, and pull-to-refresh
 * is off, so onRefresh does nothing.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MallGoodsExchangeAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.MallOrder;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城-我的兑换记录
 * 
 */
public class MallExchangeRecordActivity extends ITMOBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	// 标题栏
	private LinearLayout ly_title;
	/** 返回按钮 */
	private LinearLayout ly_back;
	/** 标题 */
	private TextView tv_title;

	/** 加载中 */
	private LinearLayout lay_loading;
	/** 加载失败 */
	private RelativeLayout rl_netword_error;
	/** 重新加载 */
	private TextView tv_netword_error_refresh;
	/** 暂无记录 */
	private RelativeLayout rl_no_data;

	private XListView lv_record;
	private MallGoodsExchangeAdapter adapter;
	/**
	 * Shared by reference with the adapter, so change it in place and call notifyDataSetChanged;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<MallOrder> orderList = new ArrayList<MallOrder>();

	/** getShopList 每页固定 8 条 */
	private static final int PAGE_SIZE = 8;
	/**
	 * One-based number of the last page asked for; onLoadMore raises it before the request and
	 * onFailure rolls it back.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_mall_exchange_record);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.mall_exchange_record_title);

		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

		lv_record = (XListView) findViewById(R.id.lv_mall_exchange_record);
		lv_record.setPullRefreshEnable(false);
		// Load-more starts off and is turned on by the first reply only if that reply holds a full
		// page.
		lv_record.setPullLoadEnable(false);
		lv_record.setXListViewListener(this);

		ly_back.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		adapter = new MallGoodsExchangeAdapter(this, orderList);
		lv_record.setAdapter(adapter);
		showLoadingStatus(1);
		getOrderList();
	}

	/**
	 * 设置页面加载状态：1 加载中，2 加载失败，3 有数据，4 无数据
	 */
	private void showLoadingStatus(int which) {
		// Status 3 hides all three overlays so the list shows through; any other value not listed
		// does the same.
		lay_loading.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
		rl_netword_error.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
		rl_no_data.setVisibility(which == 4 ? View.VISIBLE : View.GONE);
	}

	private void getOrderList() {
		HttpRequestHelper.getShopList(page, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// The footer's loading state is ended first, since every branch below returns.
				lv_record.stopLoadMore();
				if (response.result == null || response.result.equals("")) {
					// An empty reply counts as an error only while nothing is shown yet; with
					// earlier pages on screen they stay visible.
					showLoadingStatus(orderList.size() == 0 ? 2 : 3);
					return;
				}
				try {
					JSONArray dataList = JSONObject.parseObject(response.result)
							.getJSONObject("data").getJSONArray("dataList");
					List<MallOrder> getList = JSON.parseArray(dataList.toString(), MallOrder.class);
					orderList.addAll(getList);
					adapter.notifyDataSetChanged();
					// 不满一页说明没有更多了
					lv_record.setPullLoadEnable(getList.size() >= PAGE_SIZE);
					// A later empty page leaves orderList non-empty, so the list stays visible
					// instead of the no-data view.
					showLoadingStatus(orderList.size() == 0 ? 4 : 3);
				} catch (Exception e) {
					e.printStackTrace();
					showLoadingStatus(orderList.size() == 0 ? 2 : 3);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_record.stopLoadMore();
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page again; page 1 never goes below 1.
				if (page > 1) {
					page--;
				}
				showLoadingStatus(orderList.size() == 0 ? 2 : 3);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.tv_netword_error_refresh:
			// Clearing before the request lets the error and empty checks, which look at
			// orderList.size(), start fresh.
			page = 1;
			orderList.clear();
			showLoadingStatus(1);
			getOrderList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		page++;
		getOrderList();
	}
}
