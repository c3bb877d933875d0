/*
 * Shows a paged list of recommended games in an XListView, ten per request, with a cached first
 * page shown before the network answers. getSaveData loads the saved list into list_recommend,
 * which the adapter keeps, and getRecommendGameDate requests page_recommend. pullResult replaces
 * or extends that list and saves page 1 with its fetch time under keys built from type.
 * Pull-to-refresh reuses the cache unless CommandHelper.isTime30Min accepts the saved time, and
 * load-more asks for the next page.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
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
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.NewGameRecommendListAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainNewGameFragment extends ITMOBaseFragment implements
		View.OnClickListener {

	private View mRootView;
	private boolean isFindView = false;

	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	private XListView xlv_recommend;
	private NewGameRecommendListAdapter adapter_recommend;
	private int page_recommend = 1;
	private List<GameModel> list_recommend;
	/**
	 * Suffix for both cache keys: gamec_ for the list and time_ for the fetch time.
	 */
	private String type = "推荐";

	@Override
	public void onStart() {
		super.onStart();
		// Re-initialises CommandHelper with the current activity and a new AQuery on every start.
		CommandHelper.init(getActivity(), new AQuery(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_main_newgame, null);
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

		// Runs once per instance. The cache is read before the request so cached games show while
		// it is pending.
		if (!isFindView) {
			isFindView = true;
			doInitFindView();
			getSaveData();
			getRecommendGameDate();
		}
	}

	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(this);

		xlv_recommend = (XListView) mRootView
				.findViewById(R.id.xlv_main_newgame_recommend);
		xlv_recommend.setPullLoadEnable(false);
		xlv_recommend.setPullRefreshEnable(true);
		xlv_recommend.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page_recommend = 1;

				// When isTime30Min rejects the saved time, the cached list replaces the contents
				// of the adapter's own list object. The refresh indicator is stopped here because
				// no request will stop it.
				if (CommonUtil.isTime30Min(CommandHelper.readObject("time_"
						+ type))) {
					getRecommendGameDate();
				} else {
					if (CommandHelper.readObject("gamec_" + type) != null) {
						list_recommend.clear();
						list_recommend.addAll((List<GameModel>) CommandHelper
								.readObject("gamec_" + type));
					}
					setRecommendGameListDate();
					xlv_recommend.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				page_recommend += 1;
				getRecommendGameDate();
			}
		});
	}

	/**
	 * 1 hides both overlays, 2 shows loading, and 3 shows the error view; other values change
	 * nothing.
	 */
	private void showLoading(int which) {
		switch (which) {
		case 1:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			break;
		case 2:
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			break;
		case 3:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void getSaveData() {
		list_recommend = (List<GameModel>) CommandHelper.readObject("gamec_"
				+ type);
		// Never leaves list_recommend null, which the later clear and addAll calls depend on.
		if (list_recommend == null) {
			list_recommend = new ArrayList<GameModel>();
		}
		setRecommendGameListDate();
	}

	private void getRecommendGameDate() {
		if (list_recommend == null || list_recommend.size() == 0) {
			if (type.equals(type)) {
				showLoading(2);
			}
		}
		// Page size 10 is the same number that pullResult and setRecommendGameListDate compare
		// against.
		HttpRequestHelper.getNewGameRecommendList(10, page_recommend,
				new IApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						xlv_recommend.stopRefresh();
						xlv_recommend.stopLoadMore();
						showLoading(1);
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							pullResult(responseInfo.result, type);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						xlv_recommend.stopRefresh();
						xlv_recommend.stopLoadMore();
						// Rolls back the load-more increment so a retry requests the same page.
						if (page_recommend > 1) {
							page_recommend -= 1;
						}
						if (list_recommend == null
								|| list_recommend.size() == 0) {
							if (type.equals(type)) {
								showLoading(3);
							}
						}
					}
				});
	}

	private void pullResult(String result, String getType) {
		List<GameModel> getList;
		try {
			JSONObject json = JSONObject.parseObject(result);
			JSONObject datajson = json.getJSONObject("data");
			// Expects the games array at data.dataList. A malformed response throws and is
			// ignored, leaving the list as it was.
			JSONArray datalist = datajson.getJSONArray("dataList");
			getList = JSON.parseArray(datalist.toString(), GameModel.class);
			if (getList != null && getList.size() > 0) {
				// A full page of 10 shows the footer and enables load-more, while a shorter page
				// hides them. setRecommendGameListDate then checks the total, and its result wins.
				// After 10 games on page 1 and 4 on page 2, this branch disables load-more, but
				// the total of 14 enables it again.
				if (getList != null && getList.size() == 10) {
					xlv_recommend.setPullLoadEnable(true);
					xlv_recommend.getFooterView().setVisibility(View.VISIBLE);
				} else {
					xlv_recommend.setPullLoadEnable(false);
					xlv_recommend.getFooterView().setVisibility(View.GONE);
				}
				// Page 1 clears the list and is saved with the current time; later pages only
				// append.
				if (page_recommend == 1) {
					list_recommend.clear();
					CommandHelper.saveObject((Serializable) getList, "gamec_"
							+ type);
					CommandHelper.saveObject(System.currentTimeMillis(), "time_"
							+ type);
				}
				list_recommend.addAll(getList);
				setRecommendGameListDate();
			}
		} catch (Exception e) {

		}
	}

	private void setRecommendGameListDate() {
		if (adapter_recommend == null) {
			adapter_recommend = new NewGameRecommendListAdapter(getActivity(),
					list_recommend);
			xlv_recommend.setAdapter(adapter_recommend);
		} else {
			adapter_recommend.notifyDataSetChanged();
		}

		// The footer and load-more follow the total count, so fewer than 10 games, including an
		// empty cache, hide them.
		if (list_recommend.size() < 10) {
			xlv_recommend.getFooterView().setVisibility(View.GONE);
			xlv_recommend.setPullLoadEnable(false);
		} else {
			xlv_recommend.getFooterView().setVisibility(View.VISIBLE);
			xlv_recommend.setPullLoadEnable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The error view's reload text repeats the request for the current page.
		case R.id.tv_netword_error_refresh:
			getRecommendGameDate();
			break;
		}
	}
}
