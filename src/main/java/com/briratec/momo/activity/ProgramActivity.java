/*
 * Lists activity-topic pages nine at a time and opens the tapped one in WebViewActivity.
 * doInitData requests page 1 and onLoadMore requests the next page. Every reply lands in
 * onBoardCast, which adds the page to the list or, if the page is empty, switches load-more off.
 * The retry button resets pageIndex and clears the list so paging starts over. Pull-to-refresh is
 * disabled, which is why onRefresh is empty.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.ProgramAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.ProgramModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏专题列表
 */
public class ProgramActivity extends ITMOBaseActivity implements
		View.OnClickListener, IResponse, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private XListView lv_game_list;
	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error, rl_no_data;
	private TextView tv_netword_error_refresh, tvLay;
	private AQuery aq;
	private List<ProgramModel> list;
	private ProgramAdapter adapter;
	private LinearLayout lay_back,ly_title;
	/**
	 * Number of rows asked for per request. pageIndex counts pages from 1.
	 */
	private int pageSize = 9;
	private int pageIndex = 1;
	public boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		lv_game_list = (XListView) findViewById(R.id.activity_game_list_tag_xListView);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		lay_back = (LinearLayout) findViewById(R.id.ll_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		lv_game_list.setPullRefreshEnable(false);
		lv_game_list.setPullLoadEnable(true);
		lv_game_list.setXListViewListener(this);
		lv_game_list.setOnItemClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		lay_back.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		list = new ArrayList<ProgramModel>();
		adapter = new ProgramAdapter(this, list);
		lv_game_list.setAdapter(adapter);
		tvLay.setText("活动专栏");
		CommandHelper.getProgramList(aq, this, pageIndex, pageSize);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		lv_game_list.getFooterView().setState(0);
		lv_game_list.stopRefresh();
		lv_game_list.stopLoadMore();
		if (what == 1 && params.length > 0) {
			// Replies are always added to the end of the list; a fresh start relies on the retry
			// path clearing the list first. Example: pages 1 and 2 of nine rows give eighteen
			// items. A page with no rows ends paging and shows a no-more-data toast.
			List<ProgramModel> temp = (List<ProgramModel>) params[1];
			if(temp != null && temp.size() > 0){
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}else{
				lv_game_list.setPullLoadEnable(false);
				ToastUtil.showShort(this, R.string.no_more_data);
			}
		}

		if (3 == what) {
			// The error view is shown on any failure, including when rows are already loaded.
			rl_netword_error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				pageIndex = 1;
				list.clear();
				// Notifying right after clear empties the screen before the loading view appears,
				// so old rows are not shown while page 1 loads.
				adapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getProgramList(aq, this, pageIndex, pageSize);
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if(NetWorkUtil.isNetworkAvailable(ProgramActivity.this)){
			isRefresh=false;
			// Example: after the first page, pageIndex goes from 1 to 2 and page 2 is requested.
			++pageIndex;
			CommandHelper.getProgramList(aq, this, pageIndex, pageSize);
		}else{
			ToastUtil.showShort(ProgramActivity.this, getResources().getString(R.string.no_network_connection));
			// With no network no reply will reach onBoardCast, so the footer's loading state is
			// stopped here.
			lv_game_list.stopLoadMore();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		switch (parent.getId()) {
		case R.id.activity_game_list_tag_xListView:
			ProgramModel model = (ProgramModel) parent.getAdapter().getItem(
					position);
			Intent we = new Intent(ProgramActivity.this, WebViewActivity.class);
			// The topic URL gets a momo_uid query parameter: the logged-in user's uid, or an empty
			// value when no user model is set. For example, uid 42 gives url + "?momo_uid=42".
			if(ITMOAppliaction.userModel != null){
				String id = null;
				// If getUid throws, the exception is caught and the page still opens.
				try {
					id = ITMOAppliaction.userModel.getUid();

				} catch (Exception e) {
					e.printStackTrace();
				}
				we.putExtra("url", model.getUrl()+"?momo_uid="+id);
			}else{
				we.putExtra("url", model.getUrl()+"?momo_uid=");
			}
			we.putExtra("title", model.getTitle());
			startActivity(we);
			break;
		}
	}

}
