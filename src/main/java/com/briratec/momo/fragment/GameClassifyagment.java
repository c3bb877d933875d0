/*
 * Shows game categories in two grids inside a pull-to-refresh scroll view: a head grid backed by
 * tabList and a lower grid backed by listSpecial. doInitFindView and doInitData run from
 * onActivityCreated. They set up the views and adapters and send the first
 * CommandHelper.getClassifyList request, with this fragment as the receiver. The reply arrives in
 * onBoardCast, which replaces both lists together. Tapping a cell opens GameListTagActivity with
 * that category's name and nickname, and pull-down or the retry button resends the page-1 request.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameListTagActivity;
import com.briratec.momo.adapter.GameClassHeadAdapter;
import com.briratec.momo.adapter.GameClassifylAdapter;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏点击分类进入的页面 fragment
 */
public class GameClassifyagment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View mRootView, mContentView;

	private ScrollView mScrollView;
	private PullToRefreshScrollView mPullToRefreshScrollView;

	private MyGridView mGridView, mHeadGridView;

	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;

	private AQuery aq;
	private List<GameClassifyModel> listSpecial;// 底部grid内容
	private GameClassifylAdapter adapter;

	private List<GameClassifyModel> tabList;// 头部grid内容
	private GameClassHeadAdapter adapters;

	/**
	 * The whole category list is fetched as one page. pageIndex is only ever reset to 1, and
	 * pageSize 200 is sent with every request.
	 */
	private int pageIndex = 1;
	private int pageSize = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused. It is detached from any old parent before
		// being returned, because a view that has a parent cannot be added to another one.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_wiki, null);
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
		doInitFindView();
		doInitData();
	}

	private void initData() {
	}

	@Override
	public void doInitFindView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) mRootView
				.findViewById(R.id.prsv_wiki);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mScrollView.setFadingEdgeLength(0);

		// A ScrollView holds a single child, so the content layout is inflated and added only the
		// first time. When the kept root is reused, the grids already exist and are looked up from
		// the root instead.
		if (mScrollView.getChildCount() <= 0) {
			mContentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_game_classify_content, null);
			mScrollView.addView(mContentView);
			mGridView = (MyGridView) mContentView
					.findViewById(R.id.refreshview_illustrated_gridview);
			mHeadGridView = (MyGridView) mContentView
					.findViewById(R.id.gv_class_head);
		} else {
			mGridView = (MyGridView) mRootView
					.findViewById(R.id.refreshview_illustrated_gridview);
			mHeadGridView = (MyGridView) mRootView
					.findViewById(R.id.gv_class_head);
		}
		// Only pull-down refreshing is turned on, which matches the empty onPullUpToRefresh.
		mPullToRefreshScrollView.setPullLoadEnabled(false);
		mPullToRefreshScrollView.setPullRefreshEnabled(true);
		mPullToRefreshScrollView.setOnRefreshListener(this);

		// Both grids are made non-focusable, so they do not take focus inside the scroll view.
		mGridView.setFocusable(false);

		mHeadGridView.setFocusable(false);

	}

	@Override
	public void doInitData() {
		aq = new AQuery(getActivity());
		listSpecial = new ArrayList<GameClassifyModel>();
		tabList = new ArrayList<GameClassifyModel>();
		adapter = new GameClassifylAdapter(getActivity(), listSpecial);

		adapters = new GameClassHeadAdapter(getActivity(), tabList);
		mGridView.setAdapter(adapter);
		mHeadGridView.setAdapter(adapters);

		tv_netword_error_refresh.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mHeadGridView.setOnItemClickListener(this);

		// Sends the first request, and the reply comes back through onBoardCast. The refresh paths
		// make the same call but pass 1 instead of 0 as the last argument.
		CommandHelper.getClassifyList(aq, "tag_cate_game", pageIndex, pageSize,
				this, 4, 0);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every reply, successful or not, first hides the loading and error views and ends both
		// refresh animations.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mPullToRefreshScrollView.onPullUpRefreshComplete();
		mPullToRefreshScrollView.onPullDownRefreshComplete();
		// Code 1 carries the lower-grid list in params[0] and the head-grid list in params[1].
		// Both lists are replaced only when the first one is non-empty; otherwise the old rows
		// stay and a no-more-data toast is shown.
		if (what == 1) {
			if (params.length > 0) {
				@SuppressWarnings("unchecked")
				List<GameClassifyModel> temp = (List<GameClassifyModel>) params[0];
				@SuppressWarnings("unchecked")
				List<GameClassifyModel> temp1 = (List<GameClassifyModel>) params[1];
				if (temp != null && temp.size() > 0) {
					listSpecial.clear();
					tabList.clear();

					listSpecial.addAll(temp);
					tabList.addAll(temp1);
					adapter.notifyDataSetChanged();
					adapters.notifyDataSetChanged();
				} else {
					ToastUtil.showShort(getActivity(), R.string.no_more_data);
				}
			}
		}
		// Code 3 shows the network error view, whose button calls onClick to retry.
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_netword_error_refresh:
			// The retry shows the loading view and requests page 1 again, but only when a network
			// is available.
			if (NetWorkUtil.isNetworkAvailable((getActivity()))) {
				pageIndex = 1;

				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getClassifyList(aq, "tag_cate_game", pageIndex,
						pageSize, this, 4, 1);

			} else {
				ToastUtil.showShort(getActivity(),
						getResources().getString(R.string.no_network_connection));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 页面跳转时统计 Start1 **/
	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to Baidu StatService for page statistics.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/** 页面跳转时统计 End1 **/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int positions;
		switch (parent.getId()) {
		case R.id.refreshview_illustrated_gridview:
			// The adapter's getItem result is cast to Integer and used as the index into
			// listSpecial, so that adapter's items must be row indexes.
			positions = (Integer) parent.getAdapter().getItem(position);
			Intent intent = new Intent(getActivity(), GameListTagActivity.class);
			// Passes the category name as key_game_tag and its nickname as key_game_tag_type, with
			// an empty flag.
			intent.putExtra("key_game_tag", listSpecial.get(positions).getName());
			intent.putExtra("key_game_tag_type", listSpecial.get(positions)
					.getNickname());
			intent.putExtra("flag", "");
			startActivity(intent);
			break;
		case R.id.gv_class_head:
			// The same index rule applies here, but for the head adapter and tabList.
			int positiond = (Integer) parent.getAdapter().getItem(position);
			Intent intents = new Intent(getActivity(), GameListTagActivity.class);
			intents.putExtra("key_game_tag", tabList.get(positiond).getName());
			intents.putExtra("key_game_tag_type", tabList.get(positiond)
					.getNickname());
			intents.putExtra("flag", "");
			startActivity(intents);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (NetWorkUtil.isNetworkAvailable((getActivity()))) {
			pageIndex = 1;
			CommandHelper.getClassifyList(aq, "tag_cate_game", pageIndex,
					pageSize, this, 4, 1);
		} else {
			// Without a network no request goes out and no reply will come to end the refresh, so
			// it is ended here.
			mPullToRefreshScrollView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
