/*
 * Shows a paged grid of WikiModel items with pull-down refresh, pull-up paging and a retry panel.
 * onCreate builds the shared list, its adapter and the AQuery instance, then requests the first
 * page. onActivityCreated binds the views. Results from CommandHelper come back through
 * onBoardCast. Before each request, the refresh and retry handlers set pageIndex and isClear,
 * which decide whether the returned items replace wikiList or are appended to it.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.WikiAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.WikiModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.hunk.MGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class WikiFragment extends Fragment implements IResponse, PullToRefreshBase.OnRefreshListener<ScrollView>,
		View.OnClickListener {
	private Context context;
	private AQuery aq;

	private LinearLayout lay_loading;

	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView mScrollView;
	private MGridView mGridView;

	private View mRootView;

	private View mContentView;

	/**
	 * When true, the next result with code 1 clears wikiList before adding, so the page replaces
	 * the list instead of extending it.
	 */
	public boolean isClear = false;

	/**
	 * One-based page number sent with pageSize to CommandHelper. Refresh and retry reset it to 1,
	 * and each pull-up increments it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	private WikiAdapter wikiAdapter;

	/**
	 * The adapter holds this same list, so it is changed in place and then the adapter is
	 * notified; assigning a new list would leave the adapter showing the old one.
	 */
	private List<WikiModel> wikiList;

	private RelativeLayout rl_netword_error;

	private TextView tv_netword_error_refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and kept across view recreation. Detaching it from its
		// previous parent lets it be returned again without the parent conflict Android raises for
		// a view that already has one.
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

	@Override
	public void doInitFindView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.prsv_wiki);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);

		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		// 初始化
		if (mScrollView.getChildCount() <= 0) {
			// Content is added only when the scroll view is empty, because a reused root view
			// already contains it; otherwise the grid is looked up through the root.
			mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wiki_content, null);
			mScrollView.addView(mContentView);
			mGridView = (MGridView) mContentView.findViewById(R.id.fragment_wiki_content_gridview);
		} else {
			mGridView = (MGridView) mRootView.findViewById(R.id.fragment_wiki_content_gridview);
		}

	}

	@Override
	public void doInitData() {
		context = getActivity();

		mPullToRefreshScrollView.setPullLoadEnabled(true);
		mPullToRefreshScrollView.setPullRefreshEnabled(true);
		mPullToRefreshScrollView.setOnRefreshListener(this);

		// The adapter was created in onCreate, so any items loaded before the views existed appear
		// as soon as it is attached.
		mGridView.setAdapter(wikiAdapter);

		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every callback hides the loading and error panels and ends both pull indicators,
		// whichever gesture started the request.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mPullToRefreshScrollView.onPullUpRefreshComplete();
		mPullToRefreshScrollView.onPullDownRefreshComplete();
		String msg;
		if (what == 1 && params.length > 0) {
			if (params.length > 0 && params[0] != null) {
				@SuppressWarnings("unchecked")
				List<WikiModel> temp = (List<WikiModel>) params[0];
				// Example: after a pull-up sets pageIndex to 2 and isClear to false, page 2 is
				// appended, giving up to 40 items with pageSize 20.
				if (isClear)
					wikiList.clear();
				wikiList.addAll(temp);
				wikiAdapter.notifyDataSetChanged();
				if (temp == null || (temp != null && temp.size() == 0)) {
					// An empty page stops pull-up loading until a pull-down enables it again.
					mPullToRefreshScrollView.setPullLoadEnabled(false);
				}

			}
		}

		// Code 2 disables pull-up and sets isClear, so the next result with code 1 replaces the
		// list.
		if (what == 2) {
			isClear = true;
			mPullToRefreshScrollView.onPullUpRefreshComplete();
			mPullToRefreshScrollView.setPullLoadEnabled(false);
			msg = getString(R.string.no_more_data);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		if (what == 3 && params.length > 0) {
			isClear = true;
			// Code 3 replaces the list with params[0] when it is non-null. The error panel appears
			// only if the list is still empty; otherwise the items stay visible and a toast is
			// shown.
			readObject(params[0]);
			if (wikiList == null || (wikiList != null && wikiList.size() == 0)) {
				rl_netword_error.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public void initData() {
		context = getActivity();
		aq = new AQuery(context);
		wikiList = new ArrayList<WikiModel>();
		wikiAdapter = new WikiAdapter(context, wikiList);
		getWikiList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:

			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				// Retry clears the list and requests page 1 again, with the loading panel visible
				// until onBoardCast hides it.
				pageIndex = 1;
				isClear = true;
				wikiList.clear();
				lay_loading.setVisibility(View.VISIBLE);
				getWikiList();
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG)
						.show();
			}

			break;
		default:
			break;
		}

	}

	/** 获取系列 **/
	private void getWikiList() {
		CommandHelper.getWikiList(aq, this, pageIndex, pageSize);
	}

	@SuppressWarnings("unchecked")
	public void readObject(Object params) {
		// A null argument leaves the list unchanged.
		List<WikiModel> temp = (List<WikiModel>) params;
		if (temp != null) {
			wikiList.clear();
			wikiList.addAll(temp);
			wikiAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			// Pull-down re-enables paging, which an empty or final page may have disabled.
			mPullToRefreshScrollView.setPullLoadEnabled(true);
			isClear = true;
			pageIndex = 1;
			getWikiList();
		} else {
			mPullToRefreshScrollView.onPullDownRefreshComplete();
			Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String msg;
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isClear = false;
			// Example: with pageIndex 1, a pull-up requests page 2 and its items are appended.
			pageIndex++;
			getWikiList();
		} else {
			msg = getString(R.string.no_network_connection);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			// Without a network the pull-up indicator is ended here, because no callback will
			// arrive to end it.
			mPullToRefreshScrollView.onPullUpRefreshComplete();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-visit tracking is paired with the StatService.onPause call made in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
