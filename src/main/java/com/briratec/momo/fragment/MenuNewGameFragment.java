/*
 * Shows a paged list of new games for one of two server tabs, keeping a cached first page for each
 * tab. The views are built once and reused; initData shows the cached page through hasData and
 * then requests page 1 through getData, whose network callback parses the reply, caches page 1
 * with a timestamp in seconds, and feeds setAdapterData. Callers must set isRefresh and pageIndex
 * before each getData call, because setAdapterData uses isRefresh to choose between replacing and
 * appending. Tab switches and pull-to-refresh go to the network only when the stored timestamp is
 * missing or more than an hour old; otherwise the cached list is shown again.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 新游Fragment
 * */
public class MenuNewGameFragment extends ITMOBaseFragment implements IResponse,
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Kept across onCreateView calls so the inflated layout and everything set on it survive when
	 * the fragment's view is recreated.
	 */
	private View rootView;// 缓存的Fragment的View
	private boolean canReload = true;
	private long getTime = 0; // 获取数据的时间
	private Handler handler = new Handler();
	private LinearLayout ly_loading;
	private XListView xListView;// 下拉刷新及加载
	private GameListAdapter adapter;// 游戏list的数据
	private List<GameModel> infoList;
	private View headView;
	private ProgressDialog progressDialog;
	private TextView tv_GameChina, tv_GameJapan;// 国服,日服游戏
	private LinearLayout ly_invisible;
	private List<GameModel> defaultList;
	/**
	 * Cleared when a page returns fewer than 10 items or when a load-more fails offline; while it
	 * is false, onLoadMore does nothing.
	 */
	private boolean isMoreThanTen = true;
	/**
	 * Guards onActivityCreated so views and data are set up only once for the reused rootView.
	 */
	private boolean isFirst = true;// 第一次进入
	private AQuery aQuery;
	/**
	 * Read by setAdapterData and getNoData to tell a pull-to-refresh (replace) from a load-more
	 * (append).
	 */
	private int isRefresh = 1; // 1下拉刷新 2.加载
	private String type = "中文";// 游戏类型：中文 日本
	private RelativeLayout rl_netword_error;// 网络无效布局
	private TextView tv_reLoad;
	private int pageIndex = 1;// 页数，默认第一页
	private long saveTimeCn;// 保存的中国服时间
	private long saveTImeJp;// 保存的日本服时间
	private boolean isAddHead = false;
	/**
	 * Set false when a tab click starts a switch, and set back to true by the request callback or
	 * by hasData, so a second tab click is ignored while one is pending.
	 */
	private boolean isGetDate = true; // 是否获取数据；

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classify_new_game,
					null);
		}
		// A view can have only one parent, so the cached rootView is detached from its previous
		// container before it is returned; attaching a view that still has a parent throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isFirst) {
			initView();
			initData();
		}
	}

	private void initView() {
		ly_loading = (LinearLayout) rootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) rootView
				.findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView) rootView
				.findViewById(R.id.tv_netword_error_refresh);
		xListView = (XListView) rootView
				.findViewById(R.id.xlv_classify_new_game);
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_head_of_open_time_fragment, null);
		tv_GameChina = (TextView) headView
				.findViewById(R.id.tv_open_game_today);
		tv_GameJapan = (TextView) headView
				.findViewById(R.id.tv_open_game_soon);
		ly_invisible = (LinearLayout) headView.findViewById(R.id.ly_open_game_hot);
		tv_GameChina.setOnClickListener(this);
		tv_GameJapan.setOnClickListener(this);
		ly_invisible.setOnClickListener(this);
		tv_reLoad.setOnClickListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		tv_GameChina.setText("国服新游");
		tv_GameJapan.setText("日服新游");
		ly_invisible.setVisibility(View.GONE);
		setTagBackground(1);
		// Keeps the header from being added twice to the same list.
		if (!isAddHead) {
			xListView.addHeaderView(headView);
			isAddHead = true;
		}
	}

	private void initData() {
		aQuery = new AQuery(getActivity());
		infoList = new ArrayList<GameModel>();
		hasData();
		getData();
		isFirst = false;
		// Created after hasData and getData run, which is why hasData checks progressDialog for
		// null; the request callback comes later on the main thread, so the dialog exists by then.
		progressDialog = new ProgressDialog(getActivity());
	}

	/***
	 * 加载框
	 */
	private void showDialog() {
		progressDialog.setTitle(null);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(true);// true显示 false屏蔽
		progressDialog.show();
	}

	/**
	 * 加载列表数据
	 */
	private void getData() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			getGameInfo(aQuery, this, type, pageIndex);
		} else {
			// Offline: shows either the error layout or the current list with its spinners
			// stopped.
			getNoData();
		}
	}

	private void getNoData() {
		// 无网络时
		if (defaultList == null || defaultList.size() == 0) {
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.VISIBLE);
		} else {
			xListView.stopLoadMore();
			xListView.stopRefresh();
			if (isRefresh == 2) {
				isMoreThanTen = false;
				xListView.getFooterView().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置列表的信息
	 * */
	private void setAdapterData(final List<GameModel> list) {
		// infoList is null only before initData has run.
		if (infoList != null) {
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.GONE);
			xListView.stopRefresh();
			xListView.getFooterView().setVisibility(View.VISIBLE);
			xListView.getFooterView().setState(0);
			// On the first call the adapter wraps the passed list object itself, for example the
			// cached defaultList, so later clear and addAll calls change that same object. The
			// page-size check below runs only on later calls.
			if (adapter == null) {
				infoList = list;
				adapter = new GameListAdapter(getActivity(), infoList, 2);
				xListView.setAdapter(adapter);
			} else {
				if (isRefresh == 1) { // 刷新
					infoList.clear();
					infoList.addAll(list);
					adapter.notifyDataSetChanged();
				} else { // 加载
					infoList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// Example: a load-more that returns 7 items sets isMoreThanTen to false and hides
				// the footer, so further onLoadMore calls are ignored; a page of 10 keeps paging
				// on.
				if (list.size() < 10) {
					isMoreThanTen = false;
					xListView.stopLoadMore();
					xListView.getFooterView().setVisibility(View.GONE);
				} else {
					xListView.getFooterView().setVisibility(View.VISIBLE);
					isMoreThanTen = true;
				}
			}
		}
	}

	/**
	 * 取得默认数据
	 * */
	private void hasData() {
		// 取得默认数据
		if (defaultList != null) {
			defaultList = null;
		}
		// The cache key is built from type, so callers must set type before calling hasData.
		defaultList = (List<GameModel>) CommandHelper.readObject("newGame"
				+ type);
		Log.d("lcb", "hasData--list" + defaultList);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A cached list is shown at once, the matching tab is highlighted and tab clicks are
		// re-enabled. With nothing cached, only the error layout is shown; a later successful
		// request hides it again in setAdapterData.
		if (defaultList != null && defaultList.size() > 0) {
			setAdapterData(defaultList);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			isGetDate = true;
			if (type.equals("中文")) {
				setTagBackground(1);
			} else if (type.equals("日本")) {
				setTagBackground(2);
			}
		} else {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取新游内容的数据
	 * */
	@SuppressLint("DefaultLocale")
	private void getGameInfo(AQuery aq, final IResponse response,
			final String type, final int pageIndex) {
		// The page size is fixed at 10, matching the threshold setAdapterData uses to decide
		// whether more pages exist.
		String url = String
				.format("http://mobile.gameapp.example/game/list_135?type=%s&pageOrder=create&pageSize=10&pageIndex=%d",
						type, pageIndex);
		Log.d("lcb", "url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// Runs on success and on failure; object is null when the request fails or times
				// out.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				isGetDate = true;
				Log.d("lcb", "object数据：" + object);
				if (object != null) {
					if (type.equals("中文")) {
						setTagBackground(1);
					} else if (type.equals("日本")) {
						setTagBackground(2);
					}
					try {
						JSONArray dataX = JSONObject.parseObject(object)
								.getJSONObject("data")
								.getJSONArray("dataList");
						List<GameModel> list = JSON.parseArray(dataX.toString(),
								GameModel.class);
						// Only page 1 is cached. Its fetch time in seconds is stored under "time"
						// + type, which isMoreThan60s reads back.
						if(pageIndex==1){
							getTime = System.currentTimeMillis() / 1000;
							CommandHelper.saveObject((Serializable) list,
									"newGame" + type);
							if (type.equals("中文")) {
								CommandHelper.saveObject(getTime, "time" + type);
							} else if (type.equals("日本")) {
								CommandHelper.saveObject(getTime, "time" + type);
							}
						}
						setAdapterData(list);
						Log.d("lcb", "获取的数据：" + list);
					} catch (Exception e) {
						// Parse failures are only printed: the list stays as it was and the
						// loading indicators are not reset.
						e.printStackTrace();
					}
				} else {
					getNoData();
				}
			}
		};
		// Timeout in milliseconds, that is 10 seconds.
		ajaxCallback.timeout(10000);
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}

	/**
	 * Splits each stored cookie string at its first comma, so "sid,abc" becomes name "sid" and
	 * value "abc". Iteration stops at the first null or empty entry.
	 */
	private static void setCookie(AjaxCallback<String> ajaxCallback) {
		Set<String> cookies = PreferencesUtil.getCookies();
		if (cookies != null) {
			Iterator<String> iterator = cookies.iterator();
			while (iterator.hasNext()) {
				String cookie = iterator.next();
				if (cookie != null && !cookie.equals("")) {
					int index = cookie.indexOf(',');
					String name = cookie.substring(0, index);
					String value = cookie.substring(index + 1);
					System.out.println("name:" + name);
					ajaxCallback.cookie(name, value);
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Returns true when the timestamp stored under "time" + type is absent (then times stays -1)
	 * or is more than 3600 seconds old. Example: with now = 10000 and a saved value of 6000, times
	 * = 4000 and the result is true; a saved value of 8000 gives 2000 and false. The argument only
	 * chooses which field receives the saved value.
	 */
	private boolean isMoreThan60s(int i) {
		// 判断距上次保存数据是否超过一小时
		long currentTime = System.currentTimeMillis() / 1000;
		long times = -1;
		Object saved = CommandHelper.readObject("time" + type);
		if (i == 0) {
			saveTimeCn = saved != null ? (Long) saved : 0;
		} else {
			saveTImeJp = saved != null ? (Long) saved : 0;
		}
		long saveTime = i == 0 ? saveTimeCn : saveTImeJp;
		if (saveTime != 0) {
			times = currentTime - saveTime;
		}
		Log.d("lcb", "times------" + times + "------" + getTime);
		if (times > 3600 || times == -1) {
			return true;
		}
		return false;
	}

	/**
	 * 设置Tag背景
	 * */
	private void setTagBackground(int which) {
		// Resets both tabs to plain, then highlights the chosen one; any value other than 1 or 2
		// leaves both plain.
		tv_GameChina.setTextColor(getResources().getColor(R.color.black));
		tv_GameChina.setBackgroundResource(R.color.white);
		tv_GameJapan.setTextColor((getResources().getColor(R.color.black)));
		tv_GameJapan.setBackgroundResource((R.color.white));
		switch (which) {
		case 1:
			tv_GameChina.setTextColor((getResources().getColor(R.color.white)));
			tv_GameChina
					.setBackgroundResource((R.drawable.button_circle_yellow_big));
			break;
		case 2:
			tv_GameJapan.setTextColor((getResources().getColor(R.color.white)));
			tv_GameJapan
					.setBackgroundResource((R.drawable.button_circle_yellow_big));
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// When the data is stale, page 1 is fetched and replaces the list. Otherwise nothing is
		// requested and the spinner is stopped after one second; canReload keeps repeated pulls
		// from queuing more than one delayed stop.
		if (isMoreThan60s(0) || isMoreThan60s(1)) {
			isRefresh = 1;
			pageIndex = 1;
			getData();
		} else {
			if (canReload) {
				canReload = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						xListView.stopRefresh();
						canReload = true;
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onLoadMore() {
		// When offline, getData falls through to getNoData, which switches paging off.
		if (isMoreThanTen) { // 每列表大于10，意味着有更多的数据,请求服务器
			isRefresh = 2;
			pageIndex++;
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_open_game_today:
			// 国服
			if (isGetDate && !type.equals("中文")) {
				showDialog();
				isRefresh = 1;
				pageIndex = 1;
				isGetDate = false;
				type = "中文";
				if (isMoreThan60s(0)) {
					getData();
				} else {
					hasData();
				}
			}
			break;
		case R.id.tv_open_game_soon:
			// 日服
			if (isGetDate && !type.equals("日本")) {
				showDialog();
				isRefresh = 1;
				pageIndex = 1;
				isGetDate = false;
				type = "日本";
				if (isMoreThan60s(1)) {
					getData();
				} else {
					hasData();
				}
			}
			break;
		// Retries from page 1, keeping the current isRefresh mode.
		case R.id.tv_netword_error_refresh:
			ly_loading.setVisibility(View.VISIBLE);
			pageIndex = 1;
			getData();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs the page-statistics calls with the fragment's resume and pause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
