/*
 * Shows a paged list of search results whose category comes from the fragment arguments and whose
 * query comes from the hosting activity's "search" intent extra. The first page is requested in
 * onCreate, before any view exists, and every response comes back through onBoardCast, which
 * appends rows to gameList, the list the adapter draws from. Reaching the list footer asks for the
 * next page, and the error view's refresh link empties the list and starts again from page 1.
 * onBoardCast touches the views looked up in onActivityCreated, so responses must arrive after
 * that step.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果view.
 * 
 * 对应游戏搜索结果，铃声搜索结果，壁纸搜索结果
 */
public class SearchResultFragment extends ITMOBaseFragment implements
		IResponse, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Bundle key that newInstance writes and initData reads back, so both sides must use this same
	 * constant.
	 */
	private static final String RESULT_TYPE = "result_type";

	/**
	 * Result type values for newInstance; the chosen one is passed twice to every getSearchSubject
	 * call.
	 */
	public static String GAME = "game";
	public static String RING = "ringtone";
	public static String WALLPAPER = "wallpaper";

	public String search;

	private View mRootView;

	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;

	private XListView lv_game_list;
	private GameListAdapter gameAdapter;
	private List<GameModel> gameList;

	private int pageSize = 10;
	/**
	 * One-based page number: onLoadMore pre-increments it, so its first call asks for page 2, and
	 * the error refresh resets it to 1.
	 */
	private int pageIndex = 1;

	private AQuery aq;

	private TextView tv_netword_error_refresh;

	private String resultType;

	public static SearchResultFragment newInstance(String resultType) {

		SearchResultFragment fragment = new SearchResultFragment();

		Bundle bundle = new Bundle();
		bundle.putString(RESULT_TYPE, resultType);
		fragment.setArguments(bundle);

		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	public void initData() {

		// getArguments is only non-null when the fragment was built through newInstance or had
		// arguments set some other way.
		resultType = getArguments().getString(RESULT_TYPE);

		aq = new AQuery(getActivity());
		gameList = new ArrayList<GameModel>();
		gameAdapter = new GameListAdapter(getActivity(), gameList);

		// The query comes from the host activity's intent rather than the arguments, so that
		// activity must carry the "search" extra.
		search = getActivity().getIntent().getStringExtra("search");
		// Passing this as the IResponse routes the reply to onBoardCast.
		CommandHelper.getSearchSubject(aq, this, resultType, pageIndex,
				pageSize, search, resultType);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_game_list, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		doInitFindView();
		doInitData();
	}

	@Override
	public void onBoardCast(int what, Object... params) {

		// Every response, whatever its code, first hides the loading and error views and resets
		// the footer, so only the branches below change what is shown.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		lv_game_list.getFooterView().setState(0);

		// 1: data received, 2: no more data, 3: request failed
		if (what == 1 && params.length > 0) {
			List<GameModel> temp = (List<GameModel>) params[1];
			gameList.addAll(temp);
			gameAdapter.notifyDataSetChanged();
		}

		if (what == 2) {
			// Turning pull-load off stops the footer from triggering onLoadMore once the server
			// reports no more pages.
			lv_game_list.setPullLoadEnable(false);
		}

		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void doInitFindView() {

		lv_game_list = (XListView) mRootView.findViewById(R.id.lv_game_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);

	}

	@Override
	public void doInitData() {

		lv_game_list.setPullRefreshEnable(false);
		lv_game_list.setPullLoadEnable(true);
		lv_game_list.setXListViewListener(this);
		lv_game_list.setOnItemClickListener(this);
		lv_game_list.setAdapter(gameAdapter);

		tv_netword_error_refresh.setOnClickListener(this);

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		CommandHelper.getSearchSubject(aq, this, resultType, ++pageIndex,
				pageSize, search, resultType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as an index into gameList to get the id of the
		// game to open.
		CommonUtil.openGameDetail(getActivity(),
				gameList.get(position).getId());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// The list is cleared and the adapter notified before the new request, so page 1
			// results never follow stale rows.
			pageIndex = 1;
			gameList.clear();
			gameAdapter.notifyDataSetChanged();
			CommandHelper.getSearchSubject(aq, this, resultType, pageIndex,
					pageSize, search, resultType);
			break;
		}

	}
}
