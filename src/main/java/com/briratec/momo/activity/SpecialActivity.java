/*
 * Shows a paged grid of GameShowHotModel items fetched through CommandHelper.getSpecialList,
 * titled with the tag from the intent. A request starts in doInitData, on a header pull, on a
 * footer pull or on a network-error retry, and each result returns through onBoardCast. The fields
 * page and isRefresh carry state between these steps: a header pull or retry resets page to 1 and
 * sets isRefresh, so the next result replaces the list, while a footer pull advances page, so its
 * result is appended.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.SpecialAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameShowHotModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑
 */
public class SpecialActivity extends ITMOBaseActivity implements IResponse,
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Page sent with the next request; it starts at 1 and each footer pull pre-increments it.
	 */
	private int page = 1;
	private LinearLayout ll_back, ll_loading, ly_title;
	private TextView tv_title, tv_netword_error_refresh;
	private RelativeLayout rl_netword_error;
	private AQuery aq;
	private GridView mGridView;
	private PullToRefreshView mRefreshGridView;
	private List<GameShowHotModel> listSpecial;
	private SpecialAdapter adapter;
	private String tag;
	/**
	 * True while the next result should replace the list rather than extend it; cleared once a
	 * non-empty result is applied.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		tag = getIntent().getStringExtra("key_game_tag_type");
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		mRefreshGridView = (PullToRefreshView) findViewById(R.id.prgl_illustrated_refreshview);
		mGridView = (GridView) findViewById(R.id.refreshview_illustrated_gridview);
		mRefreshGridView.setOnFooterRefreshListener(this);
		mRefreshGridView.setOnHeaderRefreshListener(this);
		mRefreshGridView.setEnablePullLoadMoreDataStatus(true);
		mRefreshGridView.setEnablePullTorefresh(true);

	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		listSpecial = new ArrayList<GameShowHotModel>();
		ll_back.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		tv_title.setText(tag);

		CommandHelper.getSpecialList(aq, this, page);
	}

	/**
	 * Both pull animations end and both panels hide before the result is checked, so no spinner
	 * stays up whatever the outcome.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		ll_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mRefreshGridView.onHeaderRefreshComplete();
		mRefreshGridView.onFooterRefreshComplete();

		if (what == 1 && params.length > 0) {
			List<GameShowHotModel> temp = (List<GameShowHotModel>) params[0];
			if (temp != null && temp.size() > 0) {
				if (isRefresh) {
					isRefresh = false;
					mRefreshGridView.setEnablePullLoadMoreDataStatus(true);
					// The first result becomes the adapter's backing list; later reloads clear and
					// refill that same list so the adapter's reference stays valid.
					if (adapter == null) {
						listSpecial = temp;
						adapter = new SpecialAdapter(this, listSpecial);
						mGridView.setAdapter(adapter);
					} else {
						listSpecial.clear();
						listSpecial.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				} else {
					listSpecial.addAll(temp);
					adapter.notifyDataSetChanged();
				}
			}
			// isRefresh is false only after a non-empty result, so an empty page here comes from a
			// load-more past the end (e.g. page 3 returning nothing) and turns footer pulls off.
			if (!isRefresh && temp != null && temp.size() == 0) {
				mRefreshGridView.setEnablePullLoadMoreDataStatus(false);
			}

		}
		// what 3 reveals the retry panel.
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			ll_loading.setVisibility(View.VISIBLE);
			// Retry restarts from page 1 in replace mode and shows the loading panel until
			// onBoardCast hides it.
			page = 1;
			isRefresh = true;
			CommandHelper.getSpecialList(aq, this, page);
			break;

		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetWorkUtil.isNetworkAvailable(SpecialActivity.this)) {
			// Load-more stays off during the reload and is turned back on in onBoardCast when a
			// non-empty page arrives; without a network nothing is requested.
			mRefreshGridView.setEnablePullLoadMoreDataStatus(false);
			page = 1;
			isRefresh = true;
			CommandHelper.getSpecialList(aq, SpecialActivity.this, page);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (NetWorkUtil.isNetworkAvailable(SpecialActivity.this)) {
			// Pre-increment stores the new page first, so after pages 1 and 2 the next pull asks
			// for 3.
			CommandHelper.getSpecialList(aq, this, ++page);
		}

	}
}
