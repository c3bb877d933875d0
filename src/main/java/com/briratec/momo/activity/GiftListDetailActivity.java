/*
 * Shows one game's gift packs. It fetches the detail for the gift id in the intent, fills a header
 * with the game's data and a list with its gifts, and lets the user claim a gift or look up its
 * numbers. Requests go out through CommandHelper and come back through onBoardCast, which switches
 * between the loading, error, no-data and content views by its 'what' code and by the URL in
 * params[0]. The list adapter gets the handler, whose message codes trigger a refresh, a login, a
 * claim or a number lookup. Download prompts from either path share one DownloadGameDialog, which
 * downloads the current gameModel.
 */
package com.briratec.momo.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GiftListDetailAdapter;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GfitNumber;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.DownloadGameDialog;
import com.briratec.momo.view.MyProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表-详情
 * 
 */
public class GiftListDetailActivity extends ITMOBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		DownloadGameDialog.OnDownloadClickListener {
	/**
	 * Intent extra key for the gift id. Without it, doInitData shows the error view and sends no
	 * request.
	 */
	public static final String GIFT_ID = "gift_id";

	private LinearLayout ly_title;
	private LinearLayout mLinearLayoutBack; // 标题栏返回按钮
	private RelativeLayout mRelativeLayoutGameDetail; // 整体布局
	private LinearLayout mLinearLayoutLoading; // 加载中
	private RelativeLayout rl_no_data; // 暂无数据
	private RelativeLayout mRelativeLayoutError; // 网络错误
	private TextView mTextViewRefresh; // 网络错误刷新提示
	private ListView mLvGift; // 信息ListView
	/** 整体子布局 **/
	private TextView mTitle; // 标题栏名
	private ImageView gameIcon;
	private TextView gameName;
	private ImageView mImageViewCountry; // 游戏地区
	private ImageView mImageViewVpn;//是否需要VPN
	private ImageView iv_game_data; // 有游戏资料
	private ImageView mImageViewGoogle;//是否需要谷歌

	private TextView game_download_count;
	private TextView gameSize;
	private TextView mTextViewDownloads; // 游戏版本
	private RatingBar mRatingBarScore; // 游戏评分
	private LinearLayout ly_bottom;
	private TextView mTextViewDownload2; // 下载游戏
	private TextView mTextViewDownload; // 下载游戏
	private MyProgressBar mProgressBarDownload; // 下载游戏进度
	private LinearLayout ll_item;

	private GiftListDetailAdapter giftDetailAdapter;
	private List<GiftModel> giftList;
	private GameModel gameModel;
	private String giftId;
	private AQuery aq;

	/**
	 * Both request codes lead onActivityResult to re-request the detail when the result is
	 * RESULT_OK.
	 */
	private static int REQUEST_CODE_LOGIN = 5;
	private static int REQUEST_CODE_GIFT_DETAIL = 6;

	private DownloadGameDialog downloadDiaog;

	/**
	 * Wraps the header's progress bar and download text so DownloadManage can update them the way
	 * it updates a list row.
	 */
	private GameViewHolder mViewHolder;
	private DownloadManage downloadManage;
	private boolean flag = false;

	/**
	 * Handed to the list adapter in doInitData, and also used by onBoardCast. Each code is checked
	 * on its own: 99 refreshes the detail under a progress dialog, 88 opens login for a result, 77
	 * claims the GiftModel in msg.obj, and 100 looks up numbers for the gift id String in msg.obj.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 跟新礼包详情
			if (msg.what == 99) {
				showProgressDialog("刷新礼包列表");
				CommandHelper.getGiftDetail(aq, GiftListDetailActivity.this,
						giftId);
			}
			// 跳转
			if (msg.what == 88) {
				Intent login = new Intent(GiftListDetailActivity.this,
						LoginActivity.class);
				startActivityForResult(login, REQUEST_CODE_LOGIN);
			}
			// 领取礼包
			if (msg.what == 77) {
				GiftModel gift = (GiftModel) msg.obj;
				showProgressDialog(getString(R.string.gift_having));
				// The claim result arrives later in onBoardCast under CommandHelper.URL_GIFT_GET.
				CommandHelper.getGift(aq, GiftListDetailActivity.this,
						gift.getGift_id(), GiftListDetailActivity.this);
			}
			// 淘号
			if (msg.what == 100) {
				getGiftNum((String) msg.obj);
			}
		}
	};

	/**
	 * Sends rand 0, while the again button in GiftNumberListActivity sends 1. Status 1 opens
	 * GiftNumberListActivity with the id and the parsed bean. Status 3 shows the download dialog.
	 * Status 4 opens phone binding with from=gift plus a toast. Any other status toasts the
	 * server's message.
	 */
	private void getGiftNum(final String gift_id) {
		showProgressDialog("正在淘号...");
		HttpRequestHelper.getGiftNumber(this, gift_id, 0, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				// A null or empty body only shows a toast, so the JSON parser never sees it.
				if (responseInfo.result != null
						&& !responseInfo.result.equals("")) {
					// The body is parsed into a JSONObject and then bound to GfitNumber from that
					// object's string.
					JSONObject obj = JSONObject.parseObject(responseInfo.result);
					GfitNumber gift = JSON.parseObject(obj.toString(),
							GfitNumber.class);
					if (gift != null) {
						if (gift.getStatus() == 1) {
							startActivity(new Intent(
									GiftListDetailActivity.this,
									GiftNumberListActivity.class).putExtra(
									GiftNumberListActivity.GIFT_ID, gift_id)
									.putExtra(GiftNumberListActivity.GIFT_BEAN,
											gift));
						} else if (gift.getStatus() == 3) {
							// 需要下载游戏才能淘号提示
							downloadDiaog.show();
						} else if (gift.getStatus() == 4) {
							// 需要绑定手机
							startActivity(new Intent(
									GiftListDetailActivity.this,
									BindPhoneActivity.class).putExtra("from",
									"gift"));
							CommonUtil.showToastShort(
									GiftListDetailActivity.this, "要先绑定手机才能淘号哦~");
						} else {
							CommonUtil.showToastShort(
									GiftListDetailActivity.this, gift.getMsg());
						}
					} else {
						CommonUtil.showToastShort(GiftListDetailActivity.this,
								"数据解析失败");
					}
				} else {
					CommonUtil.showToastShort(GiftListDetailActivity.this,
							"服务器请求结果为空");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The progress dialog is closed on failure too, so it never stays over the screen.
				closeProgressDialog();
				CommonUtil.showToastShort(GiftListDetailActivity.this,
						"请求服务器失败，请重新淘号");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_list_detail);
		// Views must be found first, because doInitData uses mLinearLayoutLoading, mTitle and
		// mLvGift.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.layout_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		mRelativeLayoutGameDetail = (RelativeLayout) findViewById(R.id.rl_giftList_detail);
		mLinearLayoutLoading = (LinearLayout) findViewById(R.id.lay_loading);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		ly_bottom = (LinearLayout) findViewById(R.id.download_bottom);
		mRelativeLayoutError = (RelativeLayout) findViewById(R.id.rl_netword_error);
		mTextViewRefresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		gameIcon = (ImageView) findViewById(R.id.img_cover);
		mImageViewVpn = (ImageView) findViewById(R.id.iv_vpn);
		mImageViewGoogle = (ImageView) findViewById(R.id.iv_google);
		iv_game_data = (ImageView) findViewById(R.id.iv_game_data);
		mImageViewCountry = (ImageView) findViewById(R.id.img_country);
		gameName = (TextView) findViewById(R.id.tv_name);
		mTextViewDownloads = (TextView) findViewById(R.id.tv_download_count);
		gameSize = (TextView) findViewById(R.id.tv_file_size);
		mTextViewDownload2 = (TextView) findViewById(R.id.tv_game_detail_temp2);
		mTextViewDownload = (TextView) findViewById(R.id.tv_game_detail_temp);
		mRatingBarScore = (RatingBar) findViewById(R.id.rb_game_list_score);
		mProgressBarDownload = (MyProgressBar) findViewById(R.id.pb_game_detail_download);
		mLvGift = (ListView) findViewById(R.id.lv_gift_list);
		// The header's download widgets start hidden; initHeader and DownloadManage decide what to
		// show.
		mProgressBarDownload.setVisibility(View.GONE);
		mTextViewDownload.setVisibility(View.GONE);

		mViewHolder = new GameViewHolder();
		mViewHolder.pb_download = mProgressBarDownload;
		mViewHolder.tv_download = mTextViewDownload;
		// 监听
		mLinearLayoutBack.setOnClickListener(this);
		mTextViewRefresh.setOnClickListener(this);
		mLvGift.setOnItemClickListener(this);
		ll_item.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		downloadDiaog = new DownloadGameDialog(this);
		downloadDiaog.setCanceledOnTouchOutside(true);
		downloadDiaog.setOnDownloadClickListener(this);

		// Binds the loading layout as AQuery's progress view, so requests made with aq show it
		// while they run.
		aq = new AQuery(this).progress(mLinearLayoutLoading);
		giftId = getIntent().getStringExtra(GIFT_ID);
		if (!TextUtils.isEmpty(giftId)) {
			CommandHelper.getGiftDetail(aq, this, giftId);
		} else {
			mRelativeLayoutError.setVisibility(View.VISIBLE);
			mRelativeLayoutGameDetail.setVisibility(View.GONE);
		}
		downloadManage = new DownloadManage(this);
		mTitle.setText(R.string.gift_list);

		// The adapter holds this same list. onBoardCast refills it in place with clear and addAll,
		// so the adapter sees new data; assigning a new list here would leave the adapter on the
		// old one.
		giftList = new ArrayList<GiftModel>();
		giftDetailAdapter = new GiftListDetailAdapter(this,
				giftList, handler);
		mLvGift.setAdapter(giftDetailAdapter);
	}

	/**
	 * When the game status is "1", DownloadManage sets the download button and progress from the
	 * model. Otherwise only the plain mTextViewDownload2 label is shown.
	 */
	private void initHeader(GameModel gameModel, int type) {
		if (gameModel.getStatus() != null
				&& gameModel.getStatus().equals("1")) { // 游戏页显示下载
			downloadManage.getDownloadStatus(mViewHolder, gameModel);
			downloadManage.setProgressBar(mViewHolder, gameModel);
			downloadManage.setPBOpenColor(mViewHolder);
		} else {
			mTextViewDownload2.setVisibility(View.VISIBLE);
			mTextViewDownload.setVisibility(View.GONE);
			mProgressBarDownload.setVisibility(View.GONE);
		}

		PhotoUtil.displayImage(gameModel.getCover(), gameIcon);
		gameName.setText(gameModel.getName());
		gameSize.setText(gameModel.getSize());
		mTextViewDownloads.setText(gameModel.getApk_version());
		
		if (TextUtils.isEmpty(gameModel.getScore())) {
			mRatingBarScore.setVisibility(View.GONE);
		} else {
			// A score of "4.5" gives 4.5 stars. An empty score hides the bar.
			mRatingBarScore.setRating(Float.parseFloat(gameModel.getScore()));
			mRatingBarScore.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(gameModel.getArea())) {
			mImageViewCountry.setVisibility(View.VISIBLE);
			// "us" gets the US flag, and any other non-empty area, for example "tw", gets the
			// other icon.
			if (gameModel.getArea().equals("us")) {
				mImageViewCountry.setImageResource(R.drawable.icon_us);
			} else {
				mImageViewCountry.setImageResource(R.drawable.tw_icom);
			}
		} else {
			mImageViewCountry.setVisibility(View.GONE);
		}
		
		// The constant is on the left, so a null field hides the badge rather than throwing.
		if("1".equals(gameModel.getIs_need_vpn())){
			mImageViewVpn.setVisibility(View.VISIBLE);
		}else{
			mImageViewVpn.setVisibility(View.GONE);
		}
		
		if("1".equals(gameModel.getIs_need_google_play())){
			mImageViewGoogle.setVisibility(View.VISIBLE);
		}else{
			mImageViewGoogle.setVisibility(View.GONE);
		}
		
		// 是否有游戏资料
		if (TextUtils.isEmpty(gameModel.getExtraDataUrl())) {
			iv_game_data.setVisibility(View.GONE);
		} else {
			iv_game_data.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		// A success must carry the request URL in params[0]; that URL selects which branch reads
		// the rest of params.
		if (what == 1 && params.length > 0) {// 成功
			closeProgressDialog();
			if (params[0].equals(CommandHelper.URL_GIFT_DETAIL)) {
				mLinearLayoutLoading.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.GONE);
				mRelativeLayoutError.setVisibility(View.GONE);
				mRelativeLayoutGameDetail.setVisibility(View.VISIBLE);

				// For the detail URL: params[1] is the GameModel and may be null, params[2] is the
				// gift list, and params[3] is an Integer.
				gameModel = (GameModel) params[1];
				int type = (Integer) params[3];
				if (gameModel != null) {
					// The game row and the bottom bar are made visible here only when a game model
					// arrived, which the ll_item click relies on.
					ll_item.setVisibility(View.VISIBLE);
					ly_bottom.setVisibility(View.VISIBLE);
					initHeader(gameModel, type);
				} else {
					ll_item.setVisibility(View.GONE);
					ly_bottom.setVisibility(View.GONE);
				}

				// params[2] must be a non-null list, because addAll rejects null.
				List<GiftModel> temp1List = (List<GiftModel>) params[2];
				giftList.clear();
				giftList.addAll(temp1List);
				giftDetailAdapter.notifyDataSetChanged();
			}
			// For a claim: params[1] is the message, params[2] is the status as a string, and
			// params[3] is the gift code. Status 1 refreshes through handler code 99 and copies
			// the code to the clipboard, status 3 shows the download dialog, and other statuses
			// toast the message.
			if (params[0].equals(CommandHelper.URL_GIFT_GET)) {
				giftDetailAdapter.notifyDataSetChanged();
				int status = Integer.parseInt(params[2].toString());
				String msg = params[1].toString();
				String number = params[3].toString();
				if (status == 1) {
					Message msgs = new Message();
					msgs.what = 99;
					handler.sendMessage(msgs);
					ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					c.setText(number);
				} else if (status == 2) {
					ToastUtil.showShort(this, msg);
				} else if (status == 3) {
					downloadDiaog.show();
				} else {
					ToastUtil.showShort(this, msg);
				}
			}

		}

		if (what == 2) {// 失败
			closeProgressDialog();
			// On failure the error view replaces the content only if nothing has loaded yet.
			// Otherwise the current list stays and only the toast appears.
			if (giftList.size() == 0) {
				mLinearLayoutLoading.setVisibility(View.GONE);
				mRelativeLayoutGameDetail.setVisibility(View.GONE);
				mRelativeLayoutError.setVisibility(View.VISIBLE);
			}
			DialogHelper.showToast(this, R.string.loading_error);
		}
		
		// Code 5 shows the no-data view in place of everything else.
		if(what == 5){
			mRelativeLayoutGameDetail.setVisibility(View.GONE);
			mLinearLayoutLoading.setVisibility(View.GONE);
			mRelativeLayoutError.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
		}
		// Code 3 acts like failure, without the toast, and hides the no-data view instead of the
		// content.
		if (what == 3) {
			closeProgressDialog();
			if (giftList.size() == 0) {
				mLinearLayoutLoading.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.GONE);
				mRelativeLayoutError.setVisibility(View.VISIBLE);
			}
		}

		// 更新下载状态
		if (what == 100 && params.length > 0
				&& params[0].equals("action_update_all_data")) {
			if (gameModel != null) {
				downloadManage.getDownloadStatus(mViewHolder, gameModel);
				downloadManage.setProgressBar(mViewHolder, gameModel);
				downloadManage.setPBOpenColor(mViewHolder);
			}
		}
		// 刷新礼包列表
		if (what == 100) {
			// Runs for every code 100, whatever its params are.
			CommandHelper.getGiftDetail(aq, this, giftId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the game detail, then re-requests the gift detail and shows the loading view.
		case R.id.ll_item://参加礼包游戏详情点击
			if (gameModel.getId() != null) {
				CommonUtil.openGameDetail(this, gameModel.getId());
			} else {
				ToastUtil.showShort(this, "没有该游戏的详细信息");
			}
			CommandHelper.getGiftDetail(aq, GiftListDetailActivity.this,
					giftId);
			mLinearLayoutLoading.setVisibility(View.VISIBLE);
			mRelativeLayoutError.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			break;
		case R.id.ll_back:// 返回
			finish();
			break;
		case R.id.tv_netword_error_refresh:// 刷新
			CommandHelper.getGiftDetail(aq, GiftListDetailActivity.this,
					giftId);
			mLinearLayoutLoading.setVisibility(View.VISIBLE);
			mRelativeLayoutError.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_LOGIN == requestCode && RESULT_OK == resultCode) {
			showProgressDialog("刷新礼包列表");
			CommandHelper.getGiftDetail(aq, this, giftId);
		}
		if (REQUEST_CODE_GIFT_DETAIL == requestCode && RESULT_OK == resultCode) {
			showProgressDialog("刷新礼包列表");
			CommandHelper.getGiftDetail(aq, this, giftId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Logs a "gift_detail" event with Baidu stats and opens GiftDetailActivity for a result.
		// The cast selects the Parcelable putExtra overload.
		StatService.onEvent(this, "gift_detail", "礼包详情", 1);
		Intent intent = new Intent(GiftListDetailActivity.this,
				GiftDetailActivity.class);
		intent.putExtra("gift", (Parcelable) giftList.get(position));
		intent.putExtra("game", gameModel);
		startActivityForResult(intent, REQUEST_CODE_GIFT_DETAIL);
	}

	@Override
	public void cancel() {
		downloadDiaog.dismiss();
	}

	@Override
	public void download() {
		downloadDiaog.dismiss();

		// Builds the download from the gameModel of the last detail response.
		DownloadData downloadData = DownloadHelper.initDownloadData(gameModel);
		DownloadHelper.startDownload(this, downloadData);
	}
}
