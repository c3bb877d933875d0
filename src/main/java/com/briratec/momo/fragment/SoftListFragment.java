/*
 * Shows one paged list of software entries for the category passed to newInstance, with
 * pull-to-refresh, load-more, an advert carousel header and a retry panel for network errors.
 * onCreate reads the arguments and sends the first page request; onActivityCreated finds views and
 * attaches the adapter. Every response returns through onBoardCast, which clears the loading and
 * error states, stops the pull indicators, and then replaces or appends list rows according to
 * isRefresh. onRefresh, onLoadMore and the retry click set pageIndex (and the first two set
 * isRefresh) before each request.
 */
package com.briratec.momo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SoftListFragment extends Fragment implements IResponse,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private View mRootView; // 缓存Fragment view
	/**
	 * Bundle key that carries the category into the fragment.
	 */
	private static final String GAME_TYPE = "game_type";
	private AQuery aq;
	private Context context;
	private XListView lv_game_list;
	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	private GameListAdapter gameAdapter;
	private List<GameModel> gameList;
	private List<AdvertModel> advertList;
	/**
	 * Rows requested per page.
	 */
	private int pageSize = 15;
	/**
	 * Starts at 1; onLoadMore increments it, while onRefresh and the retry click reset it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * True makes the next list response replace gameList; false appends it.
	 */
	private boolean isRefresh = true;
	/**
	 * Makes the carousel header get added to the list only once, the first time adverts arrive.
	 */
	private boolean isRefreshs = true;
	/** 轮播图 */
	private AdvertView advertview;
	private View view;

	private String gameType;

	private String type;
        
	public static final String RECOMMEND = "recommend";
	public static final String KA = "ka";
	public static final String JP = "jp";
	public static final String US = "us";
	public static final String KEY_US = "美国";
	public static final String KEY_JP = "日本";
	public static final String KEY_KA = "韩国";

	/**
	 * 获取SoftListFragment实例
	 * 
	 * @param gameType
	 */
	public static SoftListFragment newInstance(String gameType) {
		// Arguments set here are read back in initData.
		SoftListFragment fragment = new SoftListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(GAME_TYPE, gameType);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends the first page request as soon as the fragment is created.
		initData();
	}

	/**
	 * 初始化View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_list, null);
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
		// find View
		lv_game_list = (XListView) mRootView.findViewById(R.id.lv_game_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		// Runs for every response, whatever its outcome.
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		lv_game_list.getFooterView().setState(0);
		lv_game_list.stopRefresh();
		lv_game_list.stopLoadMore();
		switch (what) {
		case 1:
			if (params.length > 0
					&& params[0]
							.equals(CommandHelper.URL_GAME_LIST)) {
				if (isRefresh) {
					/* 统计应用列表 */
					StatService.onEvent(context, "id_soft_list", gameType, 1);
					List<GameModel> gameLists = (List<GameModel>) params[1];
					gameList.clear();
					gameList.addAll(gameLists);
					gameAdapter.notifyDataSetChanged();
					// Adverts are handled only on the refresh path, and only when params[2] is
					// present.
					if (params[2] != null) {
						List<AdvertModel> advertLists = (List<AdvertModel>) params[2];
						advertList.clear();
						advertList.addAll(advertLists);
						advertview.setAdvertList(advertList);
						// First time only: rerunning doInitFindView and doInitData inflates a
						// fresh carousel bound to advertList, and that view is then added as the
						// list header.
						if (isRefreshs) {
							isRefreshs = false;
							doInitFindView();
							doInitData();
							lv_game_list.addHeaderView(view);
						}
					}
				} else {
					List<GameModel> gameLists = (List<GameModel>) params[1];
					// When params[5] is 0, the rows replace the list instead of being appended,
					// and a no-network toast is shown.
					if (params[5] != null && (Integer) params[5] == 0) {
						gameList.clear();
						gameList.addAll(gameLists);
						gameAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.no_network_connection),
								Toast.LENGTH_LONG).show();
					} else {
						gameList.addAll(gameLists);
						gameAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 2: // 数据加载完毕
			// The last page has been reached, so load-more is turned off.
			lv_game_list.setPullLoadEnable(false);
			break;
		case 3: // 没有网络
			// Shown after the blanket hide at the top of this method.
			rl_netword_error.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void doInitData() {
		// init loadmore and refresh
		lv_game_list.setPullRefreshEnable(true);
		lv_game_list.setPullLoadEnable(true);
		lv_game_list.setXListViewListener(this);
		lv_game_list.setOnItemClickListener(this);
		// gameAdapter was built in initData during onCreate, which runs before this call.
		lv_game_list.setAdapter(gameAdapter);
		// advert view setting
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_carousel, null);
		advertview = (AdvertView) view.findViewById(R.id.advertview);
		advertview.setAdvertList(advertList);
		advertview
				.setOnAdvertItemClickListener(new AdvertView.OnAdvertItemClickListener() {
					@Override
					public void onClick(View view, int position) {
						Intent detail = new Intent(context,GameDetailActivity.class);
						// position indexes advertList, whose id is passed as "game_id".
						detail.putExtra("game_id", advertList.get(position).getId());
						context.startActivity(detail);
					}
				});
		tv_netword_error_refresh.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = true;
			pageIndex = 1;
			// Page 1 with isRefresh true, so the response replaces the whole list.
			CommandHelper.getSoftList(aq, this, gameType, pageIndex, pageSize);
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_LONG).show();
			lv_game_list.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			isRefresh = false;
			// Incremented before the request; the response is then appended because isRefresh is
			// false.
			pageIndex++;
			CommandHelper.getSoftList(aq, this, gameType, pageIndex, pageSize);
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_LONG).show();
			lv_game_list.stopLoadMore();
		}
	}

	public void initData() {
		context = getActivity();
		// gameType is the category sent with every request made by this fragment.
		gameType = getArguments().getString(GAME_TYPE);
		type = getArguments().getString("type");
		aq = new AQuery(context);
		gameList = new ArrayList<GameModel>();
		gameAdapter = new GameListAdapter(context, gameList);
		advertList = new ArrayList<AdvertModel>();
		// Page 1 request; isRefresh starts true, so the response fills the list.
		CommandHelper.getSoftList(aq, this, gameType, pageIndex, pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, android.view.View view,
			int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:// 网络连接失败，刷新
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				// Empties the list and shows the loading panel, which onBoardCast hides again when
				// the response arrives.
				pageIndex = 1;
				gameList.clear();
				gameAdapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getSoftList(aq, this, gameType, pageIndex,
						pageSize);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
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
}
