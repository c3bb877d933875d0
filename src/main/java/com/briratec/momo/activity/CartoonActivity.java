/*
 * Shows two grids of cartoon entries loaded page by page, with pull-up to load more, and opens a
 * tapped entry's URL in WebViewActivity. The screen title comes from the "key_game_tag_type"
 * intent extra. Requests go through CommandHelper.getCartoon with pageIndex and pageSize.
 * onBoardCast acts only on replies whose params[0] is URL_CARTOON_LIST. It replaces both lists on
 * a first load or retry and appends to list alone on load-more. isRefresh is set before each
 * request and tells the handler which case applies.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.CartoonAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.CartoonModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class CartoonActivity extends ITMOBaseActivity implements IResponse,View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{

	private LinearLayout ll_loading,ll_back;
	private String tag;
	private TextView tv_title,tv_netword_error_refresh;
	private MyGridView mGridView,mGridViewRe;
	private AQuery aq;
	private List<CartoonModel> list;
	/**
	 * Nine entries per page; pageIndex starts at 1 and is raised before each load-more request.
	 */
	private int pageSize = 9;
	private int pageIndex = 1;
	private PullToRefreshScrollView pu_scrollView;
	private RelativeLayout rl_netword_error;
	/**
	 * True for the first load and for the error-panel retry, false after a pull-up; onBoardCast
	 * reads it to choose replace or append.
	 */
	private boolean isRefresh = true;
	/**
	 * adapter wraps list and is shown in re_gridview, while adapters wraps lists and is shown in
	 * the main grid; onItemClick relies on this pairing.
	 */
	private CartoonAdapter adapter;
	private CartoonAdapter adapters;
	private List<CartoonModel> lists;
	private View content;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon);
		tag = getIntent().getStringExtra("key_game_tag_type");
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		pu_scrollView = (PullToRefreshScrollView) findViewById(R.id.pu_scrollView);
		// Only pull-up loading is enabled, so the empty onPullDownToRefresh is never reached
		// through a gesture.
		pu_scrollView.setPullLoadEnabled(true);
		pu_scrollView.setPullRefreshEnabled(false);
		pu_scrollView.setOnRefreshListener(this);
		scrollView = pu_scrollView.getRefreshableView();
		// If the scroll view has no child, the content layout is inflated into it and the grids
		// are found there; otherwise they are looked up in the activity layout.
		if(scrollView.getChildCount() <= 0){
			content = LayoutInflater.from(this).inflate(R.layout.activity_cartoon_content, null);
			scrollView.addView(content);
			mGridView = (MyGridView) content.findViewById(R.id.refreshview_illustrated_gridview);
			mGridViewRe = (MyGridView) content.findViewById(R.id.re_gridview);
		}else{
			mGridView = (MyGridView) findViewById(R.id.refreshview_illustrated_gridview);
			mGridViewRe = (MyGridView) findViewById(R.id.re_gridview);
		}
		mGridView.setOnItemClickListener(this);
		mGridViewRe.setOnItemClickListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		list = new ArrayList<CartoonModel>();
		lists = new ArrayList<CartoonModel>();
		adapter = new CartoonAdapter(this, list,true);
		adapters = new CartoonAdapter(this, lists,false);
		mGridViewRe.setAdapter(adapter);
		mGridView.setAdapter(adapters);
		ll_back.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		tv_title.setText(tag);
		// First request is page 1 with isRefresh still true, so the reply fills both grids.
		CommandHelper.getCartoon(aq, this, pageIndex, pageSize);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		ll_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		// Both refresh indicators end on every reply, success or error, so the pull-up spinner
		// never stays on.
		pu_scrollView.onPullUpRefreshComplete();
		pu_scrollView.onPullDownRefreshComplete();
		if (what == 1) {
			if(params.length > 0){
				if(params[0].equals(CommandHelper.URL_CARTOON_LIST)){
					if(isRefresh){
						// On a refresh, params[1] fills list (the re_gridview grid) and params[2]
						// fills lists (the main grid), each cleared first.
						List<CartoonModel> temp = (List<CartoonModel>) params[1];
						List<CartoonModel> temp2 = (List<CartoonModel>) params[2];
						list.clear();
						lists.clear();
						list.addAll(temp);
						lists.addAll(temp2);
						adapter.notifyDataSetChanged();
						adapters.notifyDataSetChanged();
					}else{
						// On load-more only params[1] is appended to list, so lists keeps its
						// first-page contents. Example: after page 2, list holds page 1 plus page
						// 2 entries.
						List<CartoonModel> temp = (List<CartoonModel>) params[1];
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						adapters.notifyDataSetChanged();
					}
				}
			}
		}
		// Code 3 shows the network error panel with its retry text.
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// Retry starts over at page 1, empties both grids and shows loading; when offline
				// it only shows a toast.
				pageIndex = 1;
				isRefresh = true;
				list.clear();
				lists.clear();
				adapter.notifyDataSetChanged();
				adapters.notifyDataSetChanged();
				ll_loading.setVisibility(View.VISIBLE);
				CommandHelper.getCartoon(aq, this, pageIndex, pageSize);
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's id picks the source list, and position indexes the list bound to that grid.
		switch (parent.getId()) {
		case R.id.re_gridview:
			Intent we  =  new Intent(this,WebViewActivity.class);
			we.putExtra("url", list.get(position).getUrl());
			startActivity(we);
			// Logs a statistics event with the entry name and a count of 1.
			StatService.onEvent(this, "id_cartoon", list.get(position).getName(), 1);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.refreshview_illustrated_gridview:
			Intent wes  =  new Intent(this,WebViewActivity.class);
			wes.putExtra("url", lists.get(position).getUrl());
			startActivity(wes);
			StatService.onEvent(this, "id_cartoon", lists.get(position).getName(), 1);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Set before the request so the reply is appended rather than replacing.
			isRefresh = false;
			ToastUtil.showShort(this, "加载更多...");
			if (NetWorkUtil.isNetworkAvailable(this)) {
				ll_loading.setVisibility(View.VISIBLE);
				// Pre-increment means the first pull-up asks for page 2, and the counter stays
				// advanced whatever the reply.
				CommandHelper.getCartoon(aq, this, ++pageIndex, pageSize);
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_network_connection),Toast.LENGTH_LONG).show();
			}
		} else {
			String msg = getString(R.string.no_network_connection);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			// When offline no reply will arrive, so the pull-up indicator is ended here.
			pu_scrollView.onPullUpRefreshComplete();
		}
	}

}
