/*
 * Lists one game's gift packs, showing a locally cached copy first and then replacing it with the
 * server's list. doInitData builds the download dialog, reads the cache keyed by game id through
 * getSaveDate, and then calls getDate. A successful getDate saves the new list and calls setDate,
 * which copies list_get into the adapter's list, while showLoading switches between the loading,
 * error, empty and normal overlays. The handler field, which is passed to the adapter, maps
 * message codes to claiming a gift, fetching a gift code, starting login or reloading. Server
 * status codes decide whether to reload, offer a game download, require phone binding or open the
 * code list.
 */
package com.briratec.momo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.BindPhoneActivity;
import com.briratec.momo.activity.GiftNumberListActivity;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.adapter.GiftListDetailAdapter;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.BaseModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GfitNumber;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.JsonUtils;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.DownloadGameDialog;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameDetailGiftFragment extends ITMOBaseFragment implements IResponse {
	private XListView listView;
	private GiftListDetailAdapter adapter;
	private List<GiftModel> list;
	private String SAVE = "GameDetailGiftFragment";
	private View mRootView;
	// 当前页面失败布局
	private RelativeLayout ry_nodata, ry_error;
	private LinearLayout ly_loading;
	private TextView tv_reload;
	private String gameId;
	GameDetailGiftFragment context;
	/**
	 * Request codes for login and gift detail; onActivityResult refetches the list when either
	 * screen returns RESULT_OK.
	 */
	private static int REQUEST_CODE_LOGIN = 5;
	private static int REQUEST_CODE_GIFT_DETAIL = 6;
	private DownloadGameDialog downloadDiaog;
	private List<GiftModel> list_get;
	/**
	 * Ensures that view binding and the first load run only once, although the cached root view
	 * can be reattached several times.
	 */
	private boolean isFirst=true;
	private GameModel gameModel;

	/**
	 * The system re-creates a fragment through this constructor. GameDetailActivity's pager never
	 * shows such a copy (its page ids come from the new fragments), so it keeps no game.
	 */
	public GameDetailGiftFragment() {
	}

	/**
	 * An empty or null gameId only logs an error and leaves gameId and gameModel unset.
	 */
	public GameDetailGiftFragment(String gameId,GameModel gameModel) {
		if (TextUtils.isEmpty(gameId)) {
			Log.e("GameDetailGift", "GameDetailGiftFragment gameId is null!!");
		} else {
			this.gameModel = gameModel;
			this.gameId = gameId;
			context = this;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept for reuse and detached from any previous parent before it is
		// returned again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.pull_xlistview, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
			parent.removeView(mRootView);

		return mRootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(isFirst){
			isFirst=false;
			doInitFindView();
			doInitData();
		}
	}
	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_nodata = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		ry_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		 tv_reload.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 getDate();
		 }
		 });

		listView = (XListView) mRootView.findViewById(R.id.pv_listView);
		listView.setDivider(UIUtils.getDrawable(R.color.default_bg));
		listView.setDividerHeight(UIUtils.dip2px(5));
		listView.setVerticalScrollBarEnabled(false);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// Pull-refresh and load-more are both disabled above; onRefresh reloads the list and
		// onLoadMore does nothing.
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getDate();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}
	@Override
	public void doInitData() {
		// The dialog is built before any gift request so that a status-3 response can show it; its
		// download button starts a download of gameModel.
		downloadDiaog = new DownloadGameDialog(getContext());
		downloadDiaog.setCanceledOnTouchOutside(true);
		downloadDiaog.setOnDownloadClickListener(new DownloadGameDialog.OnDownloadClickListener() {
			@Override
			public void download() {
				downloadDiaog.dismiss();
				DownloadData downloadData = DownloadHelper.initDownloadData(gameModel);
				DownloadHelper.startDownload(getContext(), downloadData);
			}
			
			@Override
			public void cancel() {
				downloadDiaog.dismiss();
			}
		});
		// The cache is read first because setDate creates list, and getDate reads list.size()
		// straight away; swapping the two calls would find list still null.
		getSaveDate();
		getDate();
	}
	/**
	 * 从本地获取缓存数据
	 */
	private void getSaveDate(){
		// Each game's gifts are cached under SAVE followed by its game id.
		list_get= (List<GiftModel>) CommandHelper.readObject(SAVE + gameId);
		setDate();
	}
	private void getDate() {
		// The spinner appears only when nothing is shown yet; with cached gifts on screen, the
		// refresh happens silently.
		if (list.size() == 0) {
			showLoading(2);
		}

		HttpRequestHelper.getGameGiftList(gameId, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showLoading(1);
				if(!TextUtils.isEmpty(responseInfo.result)){
					// The gifts are read from the "libao" array of the data object that
					// JsonUtils.jsonDataObject extracts.
					JSONObject dataObject = JsonUtils.jsonDataObject(responseInfo.result);
					JSONArray arr = dataObject.getJSONArray("libao");
					list_get = JSON.parseArray(arr.toString(), GiftModel.class);
					// Only a parsed list is cached; a null parse leaves the old cache alone, while
					// setDate shows an empty list.
					if(list_get!=null){
						CommandHelper.saveObject((Serializable) list_get, SAVE + gameId);
					}
					setDate();
				}else{
					CommonUtil.showToastShort(getActivity(), "请求数据结果为空");
				}
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				// If gifts are already shown, a failure keeps them and only hides the overlays;
				// otherwise the error view with its reload link appears.
				if (list.size() == 0) {
					showLoading(3);
				}else{
					ly_loading.setVisibility(View.GONE);
					ry_error.setVisibility(View.GONE);
				}

			}

		});
	}

	private void setDate() {
		// Both lists are created lazily, so setDate also works on the first cache read when
		// nothing was saved.
		if (list_get == null) {
			list_get = new ArrayList<GiftModel>();
		}
		if (list == null) {
			list = new ArrayList<GiftModel>();
		}
		// list is the instance passed to the adapter, so it is refilled in place and the adapter
		// is only notified of the change.
		list.clear();
		list.addAll(list_get);

		if (null == adapter) {
			adapter = new GiftListDetailAdapter(getActivity(), list, handler);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// An empty result, whether cached or fetched, ends on the no-data view.
		if (list.size() == 0) {
			showLoading(4);
		}
	}

	/**
	 * 加载布局
	 */
	private void showLoading(int arg) {
		// State 1 hides every overlay and ends any pull animation, 2 shows only the spinner, 3
		// shows the error view and 4 shows the no-data view.
		switch (arg) {
		case 1:// 默认
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			ry_nodata.setVisibility(View.GONE);
			break;
		case 2:// 加载中
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;
		case 3:// 数据获取失败
			listView.stopRefresh();
			listView.stopLoadMore();
			ry_error.setVisibility(View.VISIBLE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;
		case 4:// 没有数据
			listView.stopRefresh();
			listView.stopLoadMore();
			ry_error.setVisibility(View.GONE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.VISIBLE);
			break;
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 刷新列表
			if (msg.what == 99) {
				getDate();
			}

			// 跳转登录
			if (msg.what == 88) {
				Intent intent = new Intent(getContext(), LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
			
			// For code 77, msg.obj must be a GiftModel; getGift then calls showProgressDialog
			// again with its own text.
			if (msg.what == 77) {
				GiftModel gift = (GiftModel) msg.obj;
				showProgressDialog(getString(R.string.gift_having));
				getGift(gift.getGift_id());
			}
			// 领取礼包号码
			if (msg.what == 100) {
				// For code 100, msg.obj is the gift id string itself rather than a model.
				getGiftNum((String)msg.obj);
			}
		};
	};

	/**
	 * 领取礼包
	 * 
	 * @param giftId
	 *            ,礼包id
	 */
	private void getGift(String giftId) {
		showProgressDialog("正在领取...");
		HttpRequestHelper.getGift(getActivity(), giftId, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				// An empty response body closes the dialog without any toast, unlike getGiftNum,
				// which reports it.
				if(responseInfo.result!=null&&!responseInfo.result.equals("")){
					BaseModel status = JSON.parseObject(responseInfo.result, BaseModel.class);
					if (status != null) {
						// Status 1 reloads the list and shows the server's message, status 3 opens
						// the download dialog and any other status shows the server's message.
						if (status.getStatus() == 1) {
							getDate();
							ToastUtil.showShort(getContext(),status.getMsg());
						} else if (status.getStatus() == 3) {
							downloadDiaog.show();//没有安装
						} else {
							ToastUtil.showShort(getContext(),status.getMsg());
						}
					}else{
						CommonUtil.showToastShort(getContext(), "数据解析失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				CommonUtil.showToastShort(getContext(), "请求服务器失败，请重新领取");
			}
		});
	}

	/**
	 * 领取礼包号码
	 */
	private void getGiftNum(String giftId) {
		showProgressDialog("正在淘号...");
		HttpRequestHelper.getGiftNumber(getActivity(), giftId, 0, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				if(responseInfo.result!=null&&!responseInfo.result.equals("")){
					// The body is parsed into a JSONObject and turned back into text before it is
					// bound to GfitNumber.
					JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
					GfitNumber gift = JSON.parseObject(jsonObj.toString(), GfitNumber.class);
					if (gift != null) {
						// Status 1 opens GiftNumberListActivity with the gift id and the parsed
						// result, status 4 sends the user to bind a phone, status 3 offers the
						// download and any other status shows the server's message.
						if (gift.getStatus() == 1) {
							startActivity(new Intent(getContext(), GiftNumberListActivity.class)
							.putExtra(GiftNumberListActivity.GIFT_ID, giftId)
							.putExtra(GiftNumberListActivity.GIFT_BEAN,gift));
							
						} else if (gift.getStatus() == 3) {
							downloadDiaog.show();//没有安装
						} else if (gift.getStatus() == 4) {
							startActivity(new Intent(getContext(), BindPhoneActivity.class).putExtra("from", "gift"));
							CommonUtil.showToastShort(getContext(), "要先绑定手机才能淘号哦~");
						}else {
							CommonUtil.showToastShort(getContext(), gift.getMsg());
						}
					}else{
						CommonUtil.showToastShort(getContext(), "数据解析失败");
					}
				}else{
					CommonUtil.showToastShort(getContext(), "服务器请求结果为空");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				CommonUtil.showToastShort(getContext(), "请求服务器失败，请重新淘号");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_LOGIN == requestCode && Activity.RESULT_OK == resultCode) {
			getDate();
		}
		if (REQUEST_CODE_GIFT_DETAIL == requestCode && Activity.RESULT_OK == resultCode) {
			getDate();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

}
