/*
 * Shows a paged, pull-to-refresh list of gifts filtered by the "type" intent extra. InitData sets
 * the title, builds the adapter over giftList and requests page 1 through CommandHelper, passing
 * this activity as the callback. onRefresh, onLoadMore and the retry button all send the same
 * request with different pageIndex values. Every reply comes back through onBoardCast, which uses
 * isRefresh to decide whether to replace the list or add to it.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GiftListAdapter;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MenuGiftListActivity extends ITMOBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private AQuery aQuery;
	private ImageView bt_back;
	private RelativeLayout rl_no_data, rl_netword_error;
	private TextView tv_reLoad;
	private List<GiftModel> giftList;
	private boolean isRefresh = true;
	private XListView xListView;
	private GiftListAdapter listAdapter;
	private LinearLayout ly_loading;
	private String type = "all";
	private TextView tv_title;
	/**
	 * 1-based page number. Load-more raises it before the request, and a failed load-more lowers
	 * it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private LinearLayout ly_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_list);
		type = getIntent().getStringExtra("type");
		InitView();
		InitData();

	}

	private void InitView() {

		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		bt_back = (ImageView)findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView) findViewById(R.id.tv_netword_error_refresh);
		xListView = (XListView) findViewById(R.id.xlv_classify_gift_list);
		bt_back.setOnClickListener(this);
		tv_reLoad.setOnClickListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		rl_no_data.setVisibility(View.GONE);
	}

	private void InitData() {
		type = getIntent().getStringExtra("type");
		Log.d("GiftList", "type=----" + type);
		// "install" and "myself" each get their own title; any other type value gets the all-gifts
		// title.
		if (type.equals("install"))// 安装
		{
			tv_title.setText("已安装的游戏礼包");
		} else if (type.equals("myself"))
		{
			tv_title.setText("我的礼包");
		}else
		{
			tv_title.setText("所有礼包");
		}
		aQuery = new AQuery(getApplicationContext());
		giftList = new ArrayList<GiftModel>();
		// The adapter holds this same list instance, so later clear/addAll calls followed by
		// notifyDataSetChanged are enough to redraw it.
		listAdapter = new GiftListAdapter(this, giftList);
		CommandHelper.getGiftList(aQuery, this, type, pageIndex, pageSize, this);
		ITMOActivityManager.getInstance().add(this);
		xListView.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();

			break;
			case R.id.tv_netword_error_refresh:
				ly_loading.setVisibility(View.VISIBLE);
				if(NetWorkUtil.isNetworkAvailable(this)){
					// The list is cleared before the request, so the reply shows as the first page
					// whichever branch onBoardCast takes: a refresh replaces the list, and an
					// append lands in an empty one.
					pageIndex=1;
					giftList.clear();
					ly_loading.setVisibility(View.VISIBLE);
					CommandHelper.getGiftList(aQuery, this, type, pageIndex, pageSize, this);
				}else{
					ly_loading.setVisibility(View.GONE);
					return;
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if(NetWorkUtil.isNetworkAvailable(MenuGiftListActivity.this)){
			isRefresh = true;
			pageIndex = 1;
			// Turns load-more back on, because a what of 2 switches it off once paging runs out.
			xListView.setPullLoadEnable(true);
			CommandHelper.getGiftList(aQuery, this, type, pageIndex, pageSize, this);
		}else{
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if(NetWorkUtil.isNetworkAvailable(MenuGiftListActivity.this)){
			isRefresh=false;
			// Example: after the first page, pageIndex goes from 1 to 2. If that request fails,
			// onBoardCast sets it back to 1, so the next pull asks for page 2 again.
			++pageIndex;
			CommandHelper.getGiftList(aQuery, this, type, pageIndex, pageSize, this);
		}else{
			xListView.stopLoadMore();
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		super.onBoardCast(what, params);
		// Any reply ends the pending request. The loading and error views are hidden and both pull
		// animations stopped before the result is checked.
		ly_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		xListView.getFooterView().setState(0);
		xListView.stopRefresh();
		xListView.stopLoadMore();
		if(what==1&&params.length>0){
			if(params[0].equals(CommandHelper.URL_GIFT_LIST)){
				if(isRefresh){
					List<GiftModel> temp1List = (List<GiftModel>) params[1];
					giftList.clear();
					giftList.addAll(temp1List);
					listAdapter.notifyDataSetChanged();
				}else{
					List<GiftModel> temp1List = (List<GiftModel>) params[1];
					// A third parameter of 0 makes a load-more reply replace the list instead of
					// adding to it. params[1] must hold the page's gift list.
					if (params[2] != null && (Integer) params[2] == 0) {
						giftList.clear();
						giftList.addAll(temp1List);
						listAdapter.notifyDataSetChanged();
					}else {
						giftList.addAll(temp1List);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
		if(what==2){
			// Load-more is switched off, and the empty view appears only when nothing has been
			// loaded at all.
			xListView.setPullLoadEnable(false);
			if(giftList==null||giftList.size()==0){
				rl_no_data.setVisibility(View.VISIBLE);
			}else{
				rl_no_data.setVisibility(View.GONE);
			}
		}
		if(what==3){
			// Only a failed load-more rolls the page back; a refresh already sits at page 1.
			if(!isRefresh&&pageIndex>1){
				--pageIndex;
			}
			// If rows are already shown, a failure leaves them in place instead of showing the
			// error view.
			if(giftList==null||giftList.size()==0){
				rl_netword_error.setVisibility(View.VISIBLE);
			}
		}
	}
}
