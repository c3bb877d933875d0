/*
 * Shows a paged news list whose header holds advert banners and six label shortcuts, all filled
 * from one JSON response. On first creation the fragment reads the cached first page and renders
 * it through setData. It then requests page one over the network. Every response goes back through
 * setData, and page one is also written to the cache. Pull-to-refresh and load-more set pageIndex
 * and the isRefresh mode (1 replaces the list, 2 appends), which setData and getNoData read to
 * decide whether to clear the list and whether further loading stays enabled.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.briratec.momo.activity.InformationActivity;
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.adapter.MenuStratgyAndInformationCommentAdapter;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.GameInfos;
import com.briratec.momo.model.LabelModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.AdvertView;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 新闻页面的：攻略和资讯页面
 */
public class MenuInfomationFragment extends ITMOBaseFragment implements
		IResponse, View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Loading panel, network-error panel and its retry text; setData and getNoData switch between
	 * them depending on whether anything has been shown yet.
	 */
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_reLoad;

	private AQuery aQuery;
	/**
	 * Reassigned from each parsed response; header taps and banner clicks read these fields at
	 * click time, so they see the latest data.
	 */
	private List<AdvertModel> imgsList;
	private List<GameInfos> infoList;
	List<LabelModel> buttonList;

	private View headView, rootView;
	private AdvertView viewPage;

	private XListView xListView;
	private MenuStratgyAndInformationCommentAdapter adapter;// 自定义适配器
	private TextView bt_info_one, bt_info_two, bt_info_three, bt_info_four,
			bt_info_five, bt_info_six;
	private LinearLayout ly_info_one, ly_info_two, ly_info_three,
			ly_info_four, ly_info_five, ly_info_six;
	/**
	 * Stops repeated quick pulls from queuing more than one delayed stopRefresh while inside the
	 * 60 second window.
	 */
	private boolean canReload = true;
	/**
	 * Seconds since the epoch of the last non-null response; 0 means none yet, so the first
	 * onRefresh always passes isMoreThan60s.
	 */
	private long getTime = 0;
	private Handler handler = new Handler();
	/**
	 * Gates onLoadMore; cleared when a page returns fewer than 10 items or when load-more runs
	 * offline with a cache.
	 */
	private boolean isMoreThanTen = true;
	/**
	 * isFirst makes initData run once per fragment instance; isAddHeadView keeps the header from
	 * being added twice.
	 */
	private boolean isFirst = true, isAddHeadView = false;
	/**
	 * 1 means the next response replaces the list, 2 means it is appended.
	 */
	private int isRefresh = 1;
	/**
	 * Raw JSON of the cached first page; null or empty means there is no cache and failures show
	 * the error panel.
	 */
	private String object;// 本地json缓存
	private String type = "ceping,cncp";
	private int pageSize = 10;
	/**
	 * Incremented by onLoadMore and reset to 1 by refresh and retry.
	 */
	private int pageIndex = 1;// 默认是第一页，进行下拉刷新和上拉刷新的时候使用

	/**
	 * Keys under which onClick packs the tapped label and the full label list for the next screen.
	 */
	public static final String BUNDLE_TYPE = "bundle_type";// 传递bundle数据的类型
	public static final String INFORMATION_TYPE = "information_type";
	public static final String LABEL_TYPE = "lable_type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is recreated, so list and
		// header state survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classify_information, null);// 进行布局的填充
		}
		// A reused view may still be attached to its old container; adding a view that already has
		// a parent throws, so it is detached first.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because initData can reach setData, which touches these views;
		// initView runs on every call, initData only does work once.
		initView();// 初始化view
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		ly_loading = (LinearLayout) rootView.findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) rootView
				.findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView) rootView
				.findViewById(R.id.tv_netword_error_refresh);

		// The header is only inflated here; setData attaches it to the list once adverts and
		// labels have parsed.
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_head_of_fragment_classify_information, null);
		viewPage = (AdvertView) headView
				.findViewById(R.id.vp_fragment_classify_information);
		bt_info_one = (TextView) headView.findViewById(R.id.tv_information_one);
		bt_info_two = (TextView) headView.findViewById(R.id.tv_information_two);
		bt_info_three = (TextView) headView
				.findViewById(R.id.tv_information_three);
		bt_info_four = (TextView) headView
				.findViewById(R.id.tv_information_four);
		bt_info_five = (TextView) headView
				.findViewById(R.id.tv_information_five);
		bt_info_six = (TextView) headView.findViewById(R.id.tv_information_six);

		ly_info_one = (LinearLayout) headView
				.findViewById(R.id.ly_information_one);
		ly_info_two = (LinearLayout) headView
				.findViewById(R.id.ly_information_two);
		ly_info_three = (LinearLayout) headView
				.findViewById(R.id.ly_information_three);
		ly_info_four = (LinearLayout) headView
				.findViewById(R.id.ly_information_four);
		ly_info_five = (LinearLayout) headView
				.findViewById(R.id.ly_information_five);
		ly_info_six = (LinearLayout) headView
				.findViewById(R.id.ly_information_six);

		xListView = (XListView) rootView
				.findViewById(R.id.xlv_classify_information);

		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		// Pull and load gestures call back into onRefresh and onLoadMore.
		xListView.setXListViewListener(this);
		tv_reLoad.setOnClickListener(this);
		ly_info_one.setOnClickListener(this);
		ly_info_two.setOnClickListener(this);
		ly_info_three.setOnClickListener(this);
		ly_info_four.setOnClickListener(this);
		ly_info_five.setOnClickListener(this);
		ly_info_six.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (isFirst) {
			aQuery = new AQuery(getActivity());
			infoList = new ArrayList<GameInfos>();
			buttonList = new ArrayList<LabelModel>();
			imgsList = new ArrayList<AdvertModel>();
			hasData();// 判断是否有缓存数据存在
			isFirst = false;
		}
	}

	/**
	 * 进行初始化资讯、攻略数据列表的请求
	 */
	private void getData() {
		// Offline requests never reach the server; getNoData decides between the error panel and
		// just stopping the spinners.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			getGameInfo(aQuery, this, type, pageSize, pageIndex);
		} else {
			getNoData();// 如果网络不可用的话
		}
	}

	/**
	 * 当无数据的时候，进行网络指令错误的提示
	 */
	private void getNoData() {
		// Without a cache nothing is on screen, so the error panel replaces the loading panel.
		if (object == null || object.length() == 0) {// 当缓存为空的时候，直接提示网络错误
			ly_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.VISIBLE);
		} else {// 有缓存的时候，停止刷新和加载
			xListView.stopLoadMore();
			xListView.stopRefresh();
			/*
			 * 如果是上拉加载的时候，数据返回为空，则设置不能再加载了
			 */
			if (isRefresh == 2) {
				isMoreThanTen = false;
				xListView.getFooterView().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 解析json数据，刷新列表、广告图片和按钮
	 * 
	 * @param object
	 */
	private void setData(String object) {
		try {
			// Any missing key or bad JSON throws here and lands in the catch below.
			JSONObject jsonObject = JSONObject.parseObject(object);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray datalist = data.getJSONArray("dataList");
			List<GameInfos> list = JSON.parseArray(datalist.toString(),
					GameInfos.class);
			if (infoList != null) {
				ly_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.GONE);
				xListView.stopRefresh();
				// Each successful parse resets the footer to visible and state 0 before the
				// page-size check may hide it again.
				xListView.getFooterView().setVisibility(View.VISIBLE);
				xListView.getFooterView().setState(0);
				// On the first response the parsed list itself becomes infoList; the page-size
				// check below is skipped, so the footer stays visible.
				if (adapter == null) {
					infoList = list;
					adapter = new MenuStratgyAndInformationCommentAdapter(
							getActivity(), infoList, 1);
					xListView.setAdapter(adapter);
				} else {
					if (isRefresh == 1) {
						infoList.clear();
						infoList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						Log.d("lcb", "添加t数据");
						infoList.addAll(list);
						adapter.notifyDataSetChanged();
					}
					// With pageSize 10, a page of 7 items hides the footer and blocks onLoadMore;
					// a page of exactly 10 keeps loading enabled.
					if (list.size() < 10) {
						isMoreThanTen = false;
						xListView.stopLoadMore();
						xListView.getFooterView().setVisibility(View.GONE);
					} else {
						isMoreThanTen = true;
						xListView.getFooterView().setVisibility(View.VISIBLE);
					}
				}
				Log.d("lcb", "列表的数据：" + list);
			}
			
			// Banners and labels are replaced from every response, including appended pages.
			JSONArray showList = data.getJSONArray("showList");
			imgsList = JSON.parseArray(showList.toString(), AdvertModel.class);
			setImgs();
			
			JSONArray tagshowList = data.getJSONArray("tagshowList");
			buttonList = JSON.parseArray(tagshowList.toString(), LabelModel.class);
			setMeunButtons();
			// The header is attached only after both lists parsed, and only once.
			if (imgsList != null && buttonList != null) {
				if (isAddHeadView == false) {
					xListView.addHeaderView(headView);
					isAddHeadView = true;
				}
			}
		} catch (Exception e) {
			// The error panel is shown only when no list has been built yet; otherwise the old
			// content stays and only the spinners stop.
			e.printStackTrace();
			if (adapter == null) {
				ly_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.VISIBLE);
			}
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
	}

	/**
	 * 判断是否有缓存的数据存在
	 */
	private void hasData() {
		// Same cache key that the network callback writes page one under.
		object = (String) CommandHelper.readObject("information");
		Log.d("lcb", "hasData--list" + object);
		if (object != null && object.length() > 0) {
			// Cached content is shown at once, then page one is fetched to replace it.
			setData(object);
			getData();
		} else {
			ly_loading.setVisibility(View.VISIBLE);
			getData();
		}
	}

	@SuppressLint("DefaultLocale")
	private void getGameInfo(AQuery aq, IResponse response, String type,
			int pageSize, int pageIndex) {
		// type, pageSize and pageIndex are passed through to the query string unchanged.
		String url = String
				.format("http://mobile.example/news/list_200?type=%s&pageSize=%d&pageIndex=%d",
						type, pageSize, pageIndex);
		Log.d("lcb", "url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// A null body covers failed or timed-out requests, which go to getNoData.
				if (json != null) {
					// This pageIndex is the parameter captured when the request was made, not the
					// field, so only page-one responses are cached.
					if (pageIndex == 1) {
						CommandHelper.saveObject(json, "information");// 缓存第一页的数据
						object = json;
					}
					setData(json);
					// Recorded in seconds to match isMoreThan60s.
					getTime = System.currentTimeMillis() / 1000;
				} else {
					getNoData();
				}
			}
		};
		// Requests give up after 5000 ms and arrive with a null body.
		ajaxCallback.timeout(5000);
		// Stored cookies are attached before the request is sent.
		setCookie(ajaxCallback);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}

	/**
	 * 保存的cookie格式为"name,value"
	 */
	private static void setCookie(AjaxCallback<String> cb) {
		Set<String> cookies = PreferencesUtil.getCookies();
		if (cookies != null) {
			for (String nvp : cookies) {
				if (nvp == null || nvp.equals("")) {
					break;
				}
				// The split is at the first comma, so "sid,a,b" gives name "sid" and value "a,b".
				int index = nvp.indexOf(',');
				String name = nvp.substring(0, index);
				String value = nvp.substring(index + 1);
				System.out.println("name:" + name);
				cb.cookie(name, value);
			}
		}
	}

	/**
	 * 设置viewpager里面的广告图片
	 */
	private void setImgs() {
		// The click listener reads imgsList when tapped, so position indexes the list currently
		// shown.
		viewPage.setAdvertList(imgsList);
		viewPage.setOnAdvertItemClickListener(new AdvertView.OnAdvertItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				Intent intent = new Intent(getActivity(),
						InformationDetailsActivity.class);
				intent.putExtra("detail_id", imgsList.get(position).getPost_id());
				intent.putExtra("detail_icon", imgsList.get(position).getImg());
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * 设置6个button
	 */
	private void setMeunButtons() {
		// Expects at least six labels; fewer throws inside setData's try, whose catch then stops
		// the spinners.
		bt_info_one.setText(buttonList.get(0).getNickname().toString());
		bt_info_two.setText(buttonList.get(1).getNickname().toString());
		bt_info_three.setText(buttonList.get(2).getNickname().toString());
		bt_info_four.setText(buttonList.get(3).getNickname().toString());
		bt_info_five.setText(buttonList.get(4).getNickname().toString());
		bt_info_six.setText(buttonList.get(5).getNickname().toString());
	}

	/**
	 * With the last response at 1000 s, a pull at 1030 s gives 30 and returns false; at 1061 s it
	 * gives 61 and returns true.
	 */
	private boolean isMoreThan60s() {
		long time = System.currentTimeMillis() / 1000;
		return ((time - getTime > 60) ? true : false);
	}

	@Override
	public void onRefresh() {
		// A stale list reloads page one and replaces its contents.
		if (isMoreThan60s()) {
			isRefresh = 1;
			pageIndex = 1;
			getData();
		} else {
			// Within 60 seconds no request is made; the spinner is just stopped after one second.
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
		// Each call moves to the next page before requesting it, and nothing happens once the last
		// short page was seen.
		if (isMoreThanTen) {
			isRefresh = 2;
			pageIndex++;
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		// Each of the first five shortcuts opens the label screen with the tapped label and the
		// whole label list.
		switch (v.getId()) {
		case R.id.ly_information_one:
			Intent intent = new Intent(getActivity(), InformationActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable(INFORMATION_TYPE, buttonList.get(0));
			bundle1.putParcelableArrayList(LABEL_TYPE,
					(ArrayList<LabelModel>) buttonList);
			intent.putExtra(BUNDLE_TYPE, bundle1);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		case R.id.ly_information_two:
			Intent intent2 = new Intent(getActivity(), InformationActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable(INFORMATION_TYPE, buttonList.get(1));
			bundle2.putParcelableArrayList(LABEL_TYPE,
					(ArrayList<LabelModel>) buttonList);
			intent2.putExtra(BUNDLE_TYPE, bundle2);
			startActivity(intent2);
			getActivity().overridePendingTransition(
					R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		case R.id.ly_information_three:
			Intent intent3 = new Intent(getActivity(), InformationActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable(INFORMATION_TYPE, buttonList.get(2));
			bundle3.putParcelableArrayList(LABEL_TYPE,
					(ArrayList<LabelModel>) buttonList);
			intent3.putExtra(BUNDLE_TYPE, bundle3);
			startActivity(intent3);
			getActivity().overridePendingTransition(
					R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		case R.id.ly_information_four:
			Intent intent4 = new Intent(getActivity(), InformationActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable(INFORMATION_TYPE, buttonList.get(3));
			bundle4.putParcelableArrayList(LABEL_TYPE,
					(ArrayList<LabelModel>) buttonList);
			intent4.putExtra(BUNDLE_TYPE, bundle4);
			startActivity(intent4);
			getActivity().overridePendingTransition(
					R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		case R.id.ly_information_five:
			Intent intent5 = new Intent(getActivity(), InformationActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putSerializable(INFORMATION_TYPE, buttonList.get(4));
			bundle5.putParcelableArrayList(LABEL_TYPE,
					(ArrayList<LabelModel>) buttonList);
			intent5.putExtra(BUNDLE_TYPE, bundle5);
			startActivity(intent5);
			getActivity().overridePendingTransition(
					R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		case R.id.ly_information_six:
			// The sixth shortcut opens a fixed web page instead, also passes the labels, and
			// records a StatService event.
			Intent wikiIntent = new Intent(getActivity(), WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(INFORMATION_TYPE, buttonList.get(5));
			bundle.putParcelableArrayList(LABEL_TYPE,
					(ArrayList<LabelModel>) buttonList);
			wikiIntent.putExtra(BUNDLE_TYPE, bundle);
			wikiIntent.putExtra("url", "http://mobile.example/tuku");
			wikiIntent.putExtra("title", getString(R.string.infor_gif));
			wikiIntent.putExtra("toFash", true);
			startActivity(wikiIntent);
			StatService.onEvent(getActivity(), "id_gif",
					getString(R.string.infor_gif), 1);
			getActivity().overridePendingTransition(
					R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		// Retry shows the loading panel and starts again from page one in replace mode.
		case R.id.tv_netword_error_refresh:// 网络指令错误：点击进行刷新
			ly_loading.setVisibility(View.VISIBLE);
			pageIndex = 1;
			isRefresh = 1;
			getData();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService resume and pause are paired so the page's visible time is counted.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
