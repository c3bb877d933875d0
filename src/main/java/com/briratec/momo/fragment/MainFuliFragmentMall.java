/*
 * Shows a points-mall goods grid inside a pull-to-refresh scroll view, along with the user's point
 * balance and two header shortcuts that need a logged-in user. On first attach it fills the grid
 * from the saved first page and then requests page 1 from the server. Pull-down fetches page 1
 * again only when CommandHelper.isTime30Min accepts the saved fetch time; otherwise it reloads the
 * cache. Pull-up requests the next page. Each batch lands in list_mallGet, and setMallData merges
 * it into list_mall, the list the adapter holds, with page_mall deciding whether the list is
 * replaced or extended.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.activity.MallAcceptAddressActivity;
import com.briratec.momo.activity.MallExchangeRecordActivity;
import com.briratec.momo.adapter.MallGoodsAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.MallGoods;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainFuliFragmentMall extends ITMOBaseFragment implements View.OnClickListener {

	private View mRootView;
	/**
	 * Guards doInitFindView and doInitData so that listeners and the first request happen once per
	 * instance, even when onActivityCreated runs again with the reused root view.
	 */
	private boolean isViewFind = false;

	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	private PullToRefreshScrollView pv_mall;

	private ScrollView sv_mall;
	private MyGridView gv_mall;
	private MallGoodsAdapter adapter_mall;

	private View view_mall_head;
	private TextView tv_mall_point;
	private LinearLayout ly_mall_exchange;
	private LinearLayout ly_mall_mail;
	private ImageView img_money;
	// 头部是否是会币
	private final int BG_MONEY_ICON = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_mall_integral_cn
			: R.drawable.icon_mall_integral;

	/**
	 * Page being requested. It is reset to 1 on pull-down, raised on pull-up and lowered again if
	 * that request fails, so a failed page 3 leaves it at 2 for the next attempt.
	 */
	private int page_mall = 1;
	private int pageSize_mall = 8;
	/**
	 * list_mall is what the adapter shows and accumulates across pages. list_mallGet holds only
	 * the latest batch, taken from the cache or from one response.
	 */
	private List<MallGoods> list_mall, list_mallGet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.view_main_fuli_mall, null);
		}

		// A view can have only one parent, so the reused root is detached from its previous
		// container before being returned; adding it again while attached would throw.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!isViewFind) {
			isViewFind = true;
			doInitFindView();
			doInitData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", 1);
	}

	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_error = (RelativeLayout) mRootView
				.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView
				.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMallData();
			}
		});
		pv_mall = (PullToRefreshScrollView) mRootView
				.findViewById(R.id.pv_main_fuli_mall);

		// The header layout is inflated separately and becomes the scroll view's only child, so
		// the grid and the points header scroll together.
		view_mall_head = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_main_fuli_mall_head, null);
		gv_mall = (MyGridView) view_mall_head
				.findViewById(R.id.gv_main_fuli_mall);
		gv_mall.setFocusable(false);
		tv_mall_point = (TextView) view_mall_head
				.findViewById(R.id.tv_main_fuli_mall_head_jifen);
		ly_mall_exchange = (LinearLayout) view_mall_head
				.findViewById(R.id.ly_main_fuli_mall_head_exchange);
		ly_mall_exchange.setOnClickListener(this);
		ly_mall_mail = (LinearLayout) view_mall_head
				.findViewById(R.id.ly_main_fuli_mall_head_mail);
		ly_mall_mail.setOnClickListener(this);
		img_money = (ImageView) view_mall_head.findViewById(R.id.img_money);
		img_money.setBackgroundResource(BG_MONEY_ICON);

		tv_mall_point.setTextColor(UIUtils.getThemeColor());

		sv_mall = pv_mall.getRefreshableView();
		sv_mall.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		sv_mall.setFadingEdgeLength(0);
		sv_mall.addView(view_mall_head);
		// Pull-up starts disabled; setMallData turns it on once at least 8 goods are shown.
		pv_mall.setPullLoadEnabled(false);
		pv_mall.setPullRefreshEnabled(true);
		pv_mall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				page_mall = 1;
				// When isTime30Min rejects the saved time, the cached page 1 is shown again and
				// the indicator is stopped here, because no request callback will stop it.
				if (CommonUtil.isTime30Min(CommandHelper
						.readObject("fuliMallListTIME"))) {
					getMallData();
				} else {
					getSaveData();
					pv_mall.onPullDownRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				page_mall += 1;
				getMallData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_main_fuli_mall_head_exchange:
			if (isLogin()) {
				startActivity(new Intent(getActivity(),
						MallExchangeRecordActivity.class));
			}
			break;
		case R.id.ly_main_fuli_mall_head_mail:
			if (isLogin()) {
				startActivity(new Intent(getActivity(),
						MallAcceptAddressActivity.class));
			}
			break;
		}
	}

	@Override
	public void doInitData() {
		// Order matters: getSaveData runs setMallData, which creates list_mall, and getMallData
		// calls list_mall.size() straight away. The cached page shows first and is replaced when
		// page 1 arrives.
		getSaveData();
		getMallData();
	}

	private void getSaveData() {
		list_mallGet = (List<MallGoods>) CommandHelper
				.readObject("fuliMallList");
		setMallData();
	}

	/**
	 * 1 hides both the loading and error overlays, 2 shows loading, and 3 shows the error view
	 * with its reload button. Any other value changes nothing.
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

	private void getMallData() {
		// The full-screen loading overlay appears only while no goods are shown, so paging or
		// refreshing keeps an existing list visible.
		if (list_mall.size() == 0) {
			showLoading(2);
		}
		HttpRequestHelper.getFuliMallData(pageSize_mall, page_mall,
				new IApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pv_mall.onPullUpRefreshComplete();
						pv_mall.onPullDownRefreshComplete();
						showLoading(1);
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							pullMallData(responseInfo.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pv_mall.onPullUpRefreshComplete();
						pv_mall.onPullDownRefreshComplete();
						// Undoes the increment from onPullUpToRefresh so that the same page is
						// requested next time; page 1 is never lowered.
						if (page_mall > 1) {
							page_mall -= 1;
						}
						if (list_mall.size() == 0) {
							showLoading(3);
						}
					}
				});
	}

	private void pullMallData(String result) {
		try {
			JSONObject json = JSONObject.parseObject(result);
			// Expects the goods at data.dataList.goods and the balance at data.dataList.userPoint.
			// A missing level or a parse error throws, is caught below, and leaves the shown list
			// unchanged.
			JSONObject datajson = json.getJSONObject("data").getJSONObject(
					"dataList");
			JSONArray datalist = datajson.getJSONArray("goods");
			list_mallGet = JSON.parseArray(datalist.toString(),
					MallGoods.class);
			// An empty batch adds nothing and skips the cache, so an empty page 1 keeps the
			// previous goods on screen.
			if (list_mallGet != null && list_mallGet.size() > 0) {
				if (page_mall == 1) {
					// Only page 1 is cached, together with the current time that the pull-down
					// handler checks.
					CommandHelper.saveObject((Serializable) list_mallGet, "fuliMallList");
					CommandHelper.saveObject(System.currentTimeMillis(),
							"fuliMallListTIME");
				}
				setMallData();
			}

			if (page_mall == 1) {
				String userPoint = datajson.getString("userPoint");
				if (userPoint != null && !userPoint.equals("")) {
					tv_mall_point.setText(userPoint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMallData() {
		if (list_mallGet == null) {
			list_mallGet = new ArrayList<MallGoods>();
		}
		if (list_mall == null) {
			list_mall = new ArrayList<MallGoods>();
		}

		// Page 1 replaces the list and later pages append to it. With 8 goods shown, a page 2 of 3
		// goods gives 11.
		if (page_mall == 1) {
			list_mall.clear();
		}
		list_mall.addAll(list_mallGet);

		if (adapter_mall == null) {
			// The adapter keeps this list object, so later updates go through
			// notifyDataSetChanged, and list_mall must not be reassigned.
			adapter_mall = new MallGoodsAdapter(getActivity(), list_mall);
			gv_mall.setAdapter(adapter_mall);
		} else {
			adapter_mall.notifyDataSetChanged();
		}
		// Checks the accumulated total, not the last batch. 8 goods shown enables pull-up, and 8
		// plus 3 from page 2 still leaves it on.
		if (list_mall != null && list_mall.size() < 8) {
			pv_mall.setPullLoadEnabled(false);
		} else {
			pv_mall.setPullLoadEnabled(true);
		}
		pv_mall.onPullUpRefreshComplete();
		if (page_mall == 1) {
			sv_mall.scrollTo(0, 0);
		}
	}

	/**
	 * Returns true when a user model is set. Otherwise it opens the login screen and shows a
	 * toast, so callers only continue for logged-in users.
	 */
	private boolean isLogin() {
		if (ITMOAppliaction.userModel != null) {
			return true;
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			CommonUtil.showToastShort(getActivity(), "请先登录");
			return false;
		}
	}
}
