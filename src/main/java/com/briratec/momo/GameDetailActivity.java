/*
 * Shows one game's detail page: it reads a game id from the launching intent, requests the
 * details, and builds the header and a two-tab pager once the result arrives. Results and download
 * updates come back through onBoardCast: code 1 carries the GameModel, 2 and 3 show the error
 * panel, and 100 refreshes the download button. DownloadManage drives the download progress bar
 * through a borrowed list-row ViewHolder. A Handler passed to DownloadManage and the comment
 * dialog sets isOpen on message 101, which decides whether the comment tab shows the comment
 * button, and rebroadcasts a comment refresh on 102.
 */
package com.briratec.momo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.adapter.GameDetailAdapter;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.MyCommentDialog;
import com.briratec.momo.view.MyProgressBar;
import com.briratec.momo.view.PagerSlidingTabStrip;
import com.briratec.momo.view.SharesDialog;
import com.briratec.momo.view.hunk.MScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GameDetailActivity extends ITMOBaseActivity implements IResponse,
		View.OnClickListener {
	/**
	 * Intent extra key whose string value doInitData reads as the game id.
	 */
	public static final String GAME_ID = "game_id";
	private AQuery aq;

	private RelativeLayout mRelativeLayoutGameDetail;
	private LinearLayout mLinearLayoutLoading;
	private RelativeLayout mRelativeLayoutError;
	private TextView mTextViewRefresh;
	private LinearLayout mLinearLayoutHeader;
	private LinearLayout mLinearLayoutData;
	private LinearLayout mLinearLayoutShares;
	private LinearLayout mLinearLayoutBack;
	private TextView mTextViewGoogle;
	private TextView mTextViewVpn;
	private ImageView mImageViewAvatar;
	private ImageView mImageViewGoogle;
	private ImageView mImageViewVpn;
	private TextView mTextViewName;
	private RatingBar mRatingBarScore;
	private ImageView mImageViewCountry;
	private TextView mTextViewCount;
	private TextView mTextViewSize;
	private TextView mTextViewUtime;
	private TextView mTextViewDownloads;
	private TextView mTextViewDownload;

	private MScrollView mScrollView;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;

	private String gameId;
	private GameDetailAdapter adapter;
	private GameModel gameModel;
	private String[] titels;

	private DisplayMetrics mDisplayMetrics;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private boolean isOpen = false;
	private MyProgressBar mProgressBarDownload;
	private MyProgressBar mProgressBarComment;
	private MyCommentDialog comment;
	private boolean refreshCommentData = false;

	private DownloadManage downloadManage;
	private GameListAdapter.ViewHolder mViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		ITMOActivityManager.getInstance().add(this);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mRelativeLayoutGameDetail = (RelativeLayout) findViewById(R.id.rl_game_detail);
		mLinearLayoutLoading = (LinearLayout) findViewById(R.id.lay_loading);
		mRelativeLayoutError = (RelativeLayout) findViewById(R.id.rl_netword_error);
		mTextViewRefresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		mLinearLayoutHeader = (LinearLayout) findViewById(R.id.ll_game_detail_header);
		mLinearLayoutData = (LinearLayout) findViewById(R.id.ll_game_detail_data);
		mTextViewVpn = (TextView) findViewById(R.id.tv_game_detail_vpn);
		mTextViewGoogle = (TextView) findViewById(R.id.tv_game_detail_google);
		mImageViewVpn = (ImageView) findViewById(R.id.iv_game_detail_vpn);
		mImageViewGoogle = (ImageView) findViewById(R.id.iv_game_detail_google);
		mTextViewDownloads = (TextView) findViewById(R.id.tv_game_detail_download);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pstabs_game_detail);
		mPagerSlidingTabStrip.setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.vp_game_detial);
		mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
		mScrollView = (MScrollView) findViewById(R.id.sv_game_detail);
		mImageViewAvatar = (ImageView) findViewById(R.id.iv_game_detail_avatar);
		mTextViewName = (TextView) findViewById(R.id.tv_game_detail_name);
		mRatingBarScore = (RatingBar) findViewById(R.id.rb_game_detail_score);
		mImageViewCountry = (ImageView) findViewById(R.id.iv_game_detail_country);
		mTextViewCount = (TextView) findViewById(R.id.tv_game_detail_count);
		mTextViewSize = (TextView) findViewById(R.id.tv_game_detail_size);
		mTextViewUtime = (TextView) findViewById(R.id.tv_game_detail_utime);
		mLinearLayoutShares = (LinearLayout) findViewById(R.id.ll_game_detail_shares);
		mProgressBarDownload = (MyProgressBar) findViewById(R.id.pb_game_detail_download);
		mProgressBarComment = (MyProgressBar) findViewById(R.id.pb_game_detail_comment);
		mProgressBarComment.setText("评论");
		mTextViewDownload = (TextView) findViewById(R.id.tv_game_detail_temp);

		// Builds an inner ViewHolder through a throwaway GameListAdapter and points it at this
		// screen's progress bar and text, so DownloadManage can update them as it would a list
		// row.
		mViewHolder = (new GameListAdapter()).new ViewHolder();
		mViewHolder.pb_download = mProgressBarDownload;
		mViewHolder.tv_download = mTextViewDownload;

		// Characters 7 to 12 of the literal are "mobile", so this test is true and the share
		// button is made visible.
		if ("http://mobile.vendor.example".substring(7, 13).trim().equals("mobile")) {
			mLinearLayoutShares.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutShares.setVisibility(View.GONE);
		}

		mLinearLayoutBack.setOnClickListener(this);
		mLinearLayoutShares.setOnClickListener(this);
		mProgressBarComment.setOnClickListener(this);
		mTextViewRefresh.setOnClickListener(this);
		mTextViewDownloads.setOnClickListener(this);

	}

	@Override
	public void doInitData() {
		// AQuery shows the loading layout while its requests run.
		aq = new AQuery(this).progress(mLinearLayoutLoading);
		// 游戏id
		gameId = getIntent().getStringExtra(GAME_ID);

		// 判断游戏id
		if (!TextUtils.isEmpty(gameId)) {
			// The response is delivered asynchronously through onBoardCast rather than returned
			// here.
			CommandHelper.getGameDetails(aq, this, gameId);
		} else {
			mRelativeLayoutError.setVisibility(View.VISIBLE);
			mRelativeLayoutGameDetail.setVisibility(View.GONE);
		}

		titels = new String[] { "详情", "评论" };
		// Both initHeader and the code-100 branch of onBoardCast depend on downloadManage, which
		// is created here.
		downloadManage = new DownloadManage(this, handler);
	}

	/**
	 * Runs after setViewPager on each successful load, styling the strip and attaching the
	 * listener that switches between the download and comment buttons.
	 */
	private void setTabsValue() {
		// 获取屏幕的宽高
		mDisplayMetrics = getResources().getDisplayMetrics();

		// 设置Tab是自动填充满屏幕的
		mPagerSlidingTabStrip.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
						mDisplayMetrics));
		// 设置Tab Indicator的高度
		mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f,
						mDisplayMetrics));
		// 设置Tab标题文字的大小
		mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, mDisplayMetrics));
		// 设置Tab Indicator的颜色
		mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#E56536"));
		// 设置选中Tab文字的颜色
		mPagerSlidingTabStrip.setSelectedTextColor(Color.parseColor("#E56536"));
		// 设置Tab标题文字的颜色
		mPagerSlidingTabStrip
				.setTextColorResource(R.color.main_title_backgroup_color_click);
		// 设置Tab的背景
		mPagerSlidingTabStrip.setTabBackground(0);

		mPagerSlidingTabStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// 当前选择的条目
						switch (position) {
						case 0:
							mProgressBarDownload.setVisibility(View.VISIBLE);
							mProgressBarComment.setVisibility(View.GONE);
							break;
						case 1:
							// isOpen only becomes true after the handler receives message 101;
							// until then the comment tab keeps the download button.
							if (isOpen) {
								mProgressBarDownload.setVisibility(View.GONE);
								mProgressBarComment.setVisibility(View.VISIBLE);
							} else {
								mProgressBarDownload.setVisibility(View.VISIBLE);
								mProgressBarComment.setVisibility(View.GONE);
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}

	/**
	 * Refreshes the download button state from the model first, then builds a new comment dialog
	 * tied to the handler, then fills in the text and image fields.
	 */
	private void initHeader(GameModel gameModel) {
		downloadManage.getDownloadStatus(mViewHolder, gameModel);
		downloadManage.setProgressBar(mViewHolder, gameModel);
		downloadManage.setPBOpenColor(mViewHolder);
		comment = new MyCommentDialog(this, handler);
		comment.setGameModel(gameModel);
		imageLoader.displayImage(gameModel.getCover(), mImageViewAvatar);
		mTextViewName.setText(gameModel.getName());
		if (TextUtils.isEmpty(gameModel.getScore())) {
			mRatingBarScore.setVisibility(View.GONE);
		} else {
			// Only emptiness is checked, so a non-empty score must parse as a float; "4.5" sets
			// four and a half stars, while a non-numeric value throws NumberFormatException.
			mRatingBarScore.setRating(Float.parseFloat(gameModel.getScore()));
			mRatingBarScore.setVisibility(View.VISIBLE);
		}
		mTextViewCount.setText(gameModel.getApk_version());
		mTextViewSize.setText(gameModel.getSize());
		mTextViewUtime.setText(gameModel.getUtime());

		// Only the exact string "0" counts as not needing a VPN; null or any other value takes the
		// needs-VPN branch. Both branches hide mTextViewDownloads.
		if ("0".equals(gameModel.getIs_need_vpn())) {
			mTextViewVpn.setText(R.string.game_details_no_vpn);
			mTextViewVpn.setTextColor(Color.parseColor("#6DB800"));
			mImageViewVpn.setImageResource(R.drawable.icon_hook);
			mTextViewDownloads.setVisibility(View.GONE);
		} else {
			mTextViewVpn.setText(R.string.game_details_need_vpn);
			mTextViewVpn.setTextColor(Color.parseColor("#FF7F02"));
			mImageViewVpn.setImageResource(R.drawable.icon_hook_no);
			mTextViewDownloads.setVisibility(View.GONE);
		}

		if ("0".equals(gameModel.getIs_need_google_play())) {
			mTextViewGoogle.setText(R.string.game_details_no_google);
			mTextViewGoogle.setTextColor(Color.parseColor("#6DB800"));
			mImageViewGoogle.setImageResource(R.drawable.icon_hook);

		} else {
			mTextViewGoogle.setText(R.string.game_details_need_google);
			mTextViewGoogle.setTextColor(Color.parseColor("#FF7F02"));
			mImageViewGoogle.setImageResource(R.drawable.icon_hook_no);

		}
		String data = gameModel.getExtraDataUrl();
		if (TextUtils.isEmpty(data)) {
			mLinearLayoutData.setVisibility(View.GONE);
		} else {
			mLinearLayoutData.setVisibility(View.VISIBLE);
		}

		// Any area other than "ka", "jp" or "us" falls back to the jp icon; an empty or null area
		// leaves the flag's visibility untouched.
		if (!TextUtils.isEmpty(gameModel.getArea())) {
			mImageViewCountry.setVisibility(View.VISIBLE);
			if (gameModel.getArea().equals("ka")) {
				mImageViewCountry.setImageResource(R.drawable.icon_ka);
			} else if (gameModel.getArea().equals("jp")) {
				mImageViewCountry.setImageResource(R.drawable.icon_jp);
			} else if (gameModel.getArea().equals("us")) {
				mImageViewCountry.setImageResource(R.drawable.icon_us);
			} else {
				mImageViewCountry.setImageResource(R.drawable.icon_jp);
			}
		}
	}

	@Override
	@TargetApi(11)
	public void onBoardCast(int what, Object... params) {
		// Hidden first on every call, so only codes 2 and 3 leave the error panel showing.
		mRelativeLayoutError.setVisibility(View.GONE);
		if (what == 1) {
			mRelativeLayoutGameDetail.setVisibility(View.VISIBLE);
			if (params.length > 0) {
				gameModel = (GameModel) params[0];
				initHeader(gameModel);
				// A new adapter and tab setup are created on every successful result, replacing
				// any previous ones.
				adapter = new GameDetailAdapter(getSupportFragmentManager(),
						titels, gameModel);
				mViewPager.setAdapter(adapter);
				mPagerSlidingTabStrip.setViewPager(mViewPager, 0);
				setTabsValue();
				adapter.notifyDataSetChanged();
				// getType() must be non-null here, or equals throws; any value other than "game"
				// is counted as a software detail event.
				if (gameModel.getType().equals("game")) {
					// 游戏详情
					StatService.onEvent(this, "id_game_details", gameModel.getName(),
							1);
				} else {
					// 软件详情
					StatService.onEvent(this, "id_soft_details", gameModel.getName(),
							1);
				}
			}
		}
		if (what == 2) {
			mRelativeLayoutGameDetail.setVisibility(View.GONE);
			mRelativeLayoutError.setVisibility(View.VISIBLE);
			DialogHelper.showToast(this, R.string.loading_error);
		}
		if (what == 3) {
			mRelativeLayoutError.setVisibility(View.VISIBLE);
		}

		if (what == 100) {
			if (params.length > 0) {
				if (params[0].equals("action_update_all_data")) {
					// A download update that arrives before the first successful load is ignored,
					// because there is no model to refresh yet.
					if (gameModel != null) {
						downloadManage.getDownloadStatus(mViewHolder, gameModel);
						downloadManage.setProgressBar(mViewHolder, gameModel);
						downloadManage.setPBOpenColor(mViewHolder);
					}
				}
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				isOpen = true;
				break;
			case 102:
				// The flag goes out as a broadcast extra under action "cn.abel.action.broadcast"
				// so other components can reload comments.
				refreshCommentData = true;
				Intent intent = new Intent();
				intent.setAction("cn.abel.action.broadcast");
				intent.putExtra("refreshCommentData", refreshCommentData);
				sendBroadcast(intent);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			break;
		// 分享
		case R.id.ll_game_detail_shares:
			String language = PreferencesUtil.getLanguage();
			// A "zh_CN" preference opens the in-app share dialog with the game cover; any other
			// language uses the generic share with a fixed link.
			if ("zh_CN".equals(language)) {
				if (gameModel != null) {
					SharesDialog sharesDialog = new SharesDialog(this);
					sharesDialog.setShareContent(this, gameModel.getName(),
							gameModel.getCover(), "game", null);
					sharesDialog.show();
				}
			} else if (gameModel != null) {
				CommonUtil.share(this, gameModel.getName(),
						"http://www.vendor.example/app", "game");
			}
			break;
		case R.id.pb_game_detail_comment:
			// comment is created only in initHeader, so it exists only after a successful load.
			comment.show();
			break;
		case R.id.tv_game_detail_download:
			// Without a logged-in user this opens login; otherwise it opens the user info screen.
			if (ITMOAppliaction.userModel == null) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				Intent intentVpn = new Intent(this, UserInfoActivity.class);
				startActivity(intentVpn);
			}
			break;
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// Re-runs both setup steps, finding the views and attaching the listeners again
				// and sending a new details request for the intent's game id.
				doInitFindView();
				doInitData();
			} else {
				Toast.makeText(this, R.string.no_network_connection,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared player whenever this screen is no longer visible.
		ITMOMediaPlayer.getInstance().stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics service sees this page's visible
		// time.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
