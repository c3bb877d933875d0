/*
 * Shows a paged list fetched by HttpRequestHelper.getStrategyList for one zone id inside a
 * pull-up-to-load ScrollView, above a link that opens the zone URL in WebViewActivity. doInitData
 * first loads a saved first page through getSaveDate, then getDate requests page pageStrategy;
 * both place the page in list_get and call setDate, which merges it into list behind the adapter.
 * pageStrategy is shared by every path: pull-up raises it before the request, and failed or
 * malformed answers lower it so the next pull asks for the same page. showLoading switches the
 * loading, error and no-data overlays.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.StrategyListsActivity;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyListView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameDetailZhuanquFragment extends ITMOBaseFragment {
	private View mRootView;

	private PullToRefreshScrollView pull_view;
	private ScrollView scrollView;
	private View contentView;
	private TextView tvUrl;
	private MyListView listView;
	private LinearLayout ly_loading;
	private RelativeLayout ry_error, ry_nodata;
	private TextView tv_reload;
	/**
	 * Holds only the latest page, either from the saved copy or from the network, not the whole
	 * list; setDate copies it into list.
	 */
	private List<InformationModel> list_get;
	private InformationListAdapter adapter;
	/**
	 * The list the adapter displays; setDate creates it on first use, so getDate must not run
	 * before setDate has run once.
	 */
	private List<InformationModel> list;
	private String zhuanqu_id;
	private String zhuanqu_url;
	/**
	 * Keeps view lookup and the first load to one run per instance, even if onActivityCreated is
	 * called again.
	 */
	private boolean isFirst = true;
	/**
	 * One-based page number sent to the server; setDate replaces the list only when it equals 1.
	 */
	private int pageStrategy = 1;
	private int pageSize = 10;

	/**
	 * The system re-creates a fragment through this constructor. GameDetailActivity's pager never
	 * shows such a copy (its page ids come from the new fragments), so it keeps no zone.
	 */
	public GameDetailZhuanquFragment() {
	}

	/**
	 * With an empty id both zhuanqu_id and zhuanqu_url stay null, so the saved-data key and the
	 * request both use null.
	 */
	public GameDetailZhuanquFragment(String gameSpecialId, String url) {
		if (TextUtils.isEmpty(gameSpecialId)) {
			Log.e("lcb", "GameDetailZhuanquFragment zhuanqu_id is null!!");
		} else {
			zhuanqu_url = url;
			zhuanqu_id = gameSpecialId;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is inflated once and reused whenever the fragment's view is created again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_detail_zhuanqu,
					null);
		}
		// A View can have only one parent, so the reused root is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isFirst) {
			isFirst = false;
			doInitFindView();
			doInitData();
		}

	}

	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_nodata = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		ry_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying after an error starts again from the first page, which also makes
				// setDate clear the list.
				pageStrategy = 1;
				getDate();
			}
		});
		pull_view = (PullToRefreshScrollView) mRootView
				.findViewById(R.id.pull_view);
		scrollView = pull_view.getRefreshableView();
		// The list and link live in a separate layout added as the ScrollView's only child, since
		// a ScrollView holds one direct child.
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_game_detail_zhuanqu_content, null);
		listView = (MyListView) contentView.findViewById(R.id.lv_game_zhuanqu);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		tvUrl=(TextView)contentView.findViewById(R.id.tv_zhuanqu_url);
		tvUrl.setTextColor(UIUtils.getThemeColor());
		tvUrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", zhuanqu_url);
				intent.putExtra("title", "专区");
				startActivity(intent);
			}
		});
		scrollView.addView(contentView);

		// Only pull-up is active; the pull-down handler below is wired but cannot fire while pull
		// refresh is disabled.
		pull_view.setPullRefreshEnabled(false);
		pull_view.setPullLoadEnabled(true);
		pull_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageStrategy = 1;
						getDate();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The page number is raised before the request; onFailure or an
						// object-shaped reply lowers it again, e.g. 3 back to 2.
						pageStrategy++;
						getDate();
					}
				});
	}

	@Override
	public void doInitData() {
		// getSaveDate must come first: its setDate call creates list, and getDate reads
		// list.size() right away.
		getSaveDate();
		getDate();
	}

	/**
	 * @方法说明：获取本地保存数据
	 */
	private void getSaveDate() {
		// Reads the page saved under saveStrategy + zhuanqu_id, the same key the success path
		// writes; a null result becomes an empty list in setDate.
		list_get = (List<InformationModel>) CommandHelper
				.readObject(StrategyListsActivity.saveStrategy + zhuanqu_id);
		setDate();
	}

	/**
	 * @方法说明：获取数据
	 */
	private void getDate() {
		// The full-screen loading overlay appears only on page 1 when nothing is shown yet, not
		// even saved data.
		if (pageStrategy == 1 && list.size() == 0) {
			showLoading(2);
		}
		HttpRequestHelper.getStrategyList(zhuanqu_id, pageStrategy, pageSize,
				new IApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> t) {

						// Overlays are hidden and any pull in progress is ended before the body is
						// inspected, so the error branches below re-show what they need.
						showLoading(1);
						if (t.result != null && !t.result.equals("")) {
							Object obj = JSON.parse(t.result.toString());
							// A JSON object instead of an array is treated as an error reply: with
							// nothing shown it shows the error overlay, otherwise it undoes the
							// page increment.
							if (obj instanceof JSONObject) {
								if (pageStrategy == 1 && list.size() == 0) {
									// 异常
									showLoading(3);
								} else {// 已经有了
									pageStrategy--;
								}
								CommonUtil.showToastShort(getActivity(),
										"返回数据出错，请重试");
							} else {
								list_get = JSON.parseArray(t.result.toString(),
										InformationModel.class);
								// Only a non-empty first page is saved, replacing the earlier
								// copy, so the saved data always mirrors page 1.
								if (list_get != null && list_get.size() > 0
										&& pageStrategy == 1) {
									CommandHelper.saveObject(
											(Serializable) list_get,
											StrategyListsActivity.saveStrategy
													+ zhuanqu_id);
								}
								setDate();
							}
						} else {
							// An empty body only shows a toast; pageStrategy is not lowered, so
							// the next pull-up skips that page.
							CommonUtil.showToastShort(getActivity(),
									"服务器请求结果为空");
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// With nothing on screen the error overlay with its retry link is shown;
						// otherwise the page number is undone and the pull-up indicator is ended.
						if (pageStrategy == 1 && list.size() == 0) {
							// 异常
							showLoading(3);
						} else {// 已经有了
							pageStrategy--;
							pull_view.onPullUpRefreshComplete();
						}
					}
				});
	}

	/**
	 * @方法说明：设置数据到UI
	 */
	private void setDate() {
		if (list_get == null) {
			list_get = new ArrayList<InformationModel>();
		}
		if (list == null) {
			list = new ArrayList<InformationModel>();
		}
		// Page 1 replaces everything, so saved data is overwritten when the network page 1
		// arrives; e.g. 10 saved items followed by 8 fetched leave 8.
		if (pageStrategy == 1) {
			list.clear();
		}
		list.addAll(list_get);
		if (adapter == null) {
			adapter = new InformationListAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// A short page means no more data: 10 items keep pull-up on, 7 turn it off.
		if (list_get.size() < pageSize) {
			pull_view.setPullLoadEnabled(false);
		} else {
			pull_view.setPullLoadEnabled(true);
		}
		// An empty first page shows the no-data overlay.
		if (pageStrategy == 1 && list.size() == 0) {
			// 异常
			showLoading(4);
		}
	}

	/**
	 * @方法说明：loading状态显示
	 * @param flag
	 *            (1表示去掉，2表示loading，3表示error，4表示暂无数据
	 */
	private void showLoading(int flag) {
		switch (flag) {
		case 1:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			pull_view.onPullDownRefreshComplete();
			pull_view.onPullUpRefreshComplete();
			ry_nodata.setVisibility(View.GONE);
			break;
		// The loading state leaves the pull indicators alone; cases 1, 3 and 4 end both pulls.
		case 2:
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;
		case 3:
			pull_view.onPullDownRefreshComplete();
			pull_view.onPullUpRefreshComplete();
			ry_error.setVisibility(View.VISIBLE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;
		case 4:
			pull_view.onPullDownRefreshComplete();
			pull_view.onPullUpRefreshComplete();
			ry_error.setVisibility(View.GONE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
