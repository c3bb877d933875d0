/*
 * Shows one game's detail screen. The game id comes from the launching intent. A cached or
 * passed-in model fills the header at once, then a server fetch replaces it. On a successful fetch
 * the code builds the tab grid and the ViewPager pages in matching order, sets up the optional
 * video header, caches the model and asks the comment service for a count. Collect state is read
 * and toggled over HTTP. The download button is refreshed on command 100 or a CODE_COMMENT_NUM
 * handler message. doInitFindView must run before doInitData, since the data steps write into the
 * bound views.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameDetailMenuAdapter;
import com.briratec.momo.adapter.MainFragmentAdapter;
import com.briratec.momo.fragment.DetailFragment;
import com.briratec.momo.fragment.GameDetailCommentFragment;
import com.briratec.momo.fragment.GameDetailGiftFragment;
import com.briratec.momo.fragment.GameDetailZhuanquFragment;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.InformationTag;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.JsonUtils;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ShareUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.MyProgressBar;
import com.briratec.momo.view.StickyNavLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends ITMOBaseActivity
		implements IResponse, View.OnClickListener {

	/**
	 * Replaced on every onCreate; a message whose what equals CODE_COMMENT_NUM carries a comment
	 * count in arg1, which is written into the comment tab.
	 */
	public static GameDetailActivityHandler handler;

	/**
	 * 记录接收评论数的标记
	 */
	public static int CODE_COMMENT_NUM = 2;
	/**
	 * Intent extra keys: GAME_ID holds the id string, GAME_MODEL a serialized GameModel used when
	 * no cached copy exists.
	 */
	public static String GAME_ID = "game_id";
	public static String GAME_MODEL = "gameModel";

	/**
	 * 初始化控件
	 */
	private LinearLayout ly_loading;
	private RelativeLayout ry_nodata;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	private LinearLayout ly_title;

	private StickyNavLayout snLayout;
	private RelativeLayout ryVideo;
	private WebView videoView;

	private ImageView imgVideoPlay;
	private ImageView imgVideoBg;

	private View lyToolBar;
	private LinearLayout lyTitle;
	private TextView tvTitle;
	private LinearLayout lyTitleBack;
	private ImageView imgTitleCollect;
	private ImageView imgTilteShare;

	private View lyHandTop;
	private ImageView imgGameIcon;
	private ImageView imgGameArea;
	private TextView tvGameName;
	private TextView tvGameType;
	private TextView tvGameSize;
	private TextView tvGameSuggestion;

	private MyGridView gvMenu;
	private ViewPager viewPager;
	private TextView tvGameDownload;
	private MyProgressBar pdGameDownload;

	/**
	 * 初始化数据
	 */
	private GameModel gameModel;
	/**
	 * Also the cache key and the id sent to the detail and collect requests.
	 */
	private String gameId;

	/**
	 * 分类菜单和fragment
	 */
	private List<InformationTag> listMenu;// 分类菜单
	/**
	 * Tab titles; index i here matches index i in listMenu and listFragment, which the grid click
	 * and page listeners rely on.
	 */
	private ArrayList<String> listMenuText;
	public MainFragmentAdapter adapterFragment;// fragment适配器
	private GameDetailMenuAdapter adapterMenu;// 菜单适配器
	private List<Fragment> listFragment;// fragment
	/**
	 * 子页面（fragment）
	 */
	private DetailFragment fragmentDeatil;// 详情
	private GameDetailCommentFragment fragmentComment;// 评论
	private GameDetailZhuanquFragment fragmentZhuanqu;// 专区
	private GameDetailGiftFragment fragmentGift;// 礼包
	private CyanSdk cyanSdk;

	/**
	 * 收藏资源
	 */
	private final int COLOR_BG_CATNOT_DOWNLOAD = R.drawable.button_circle_gay_white_5;
	private final int BG_IS_COLLECT = R.drawable.icon_collect_new;
	private final int BG_NOT_COLLECT = R.drawable.icon_collect_no_new;

	/**
	 * Sent with gameId to both the collect-status and the collect-toggle requests.
	 */
	private String typeCollect = "game";// 收藏类型

	/**
	 * 下载相关
	 */
	private GameViewHolder gameDownloadHolder;// 游戏下载控件持有者
	/**
	 * Created lazily in setDownloadBtn and reused afterwards.
	 */
	private DownloadManage gameDownloadManager;// 游戏下载管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);

		DownloadGamesActivity.isToGameDetail = true;

		// Transparent tint lets the video header show under the status bar; lyToolBar below is
		// sized to cover that strip.
		getBarTintManager().setTintColor(
				getResources().getColor(R.color.transparent));

		handler = new GameDetailActivityHandler();
		cyanSdk = CyanSdk.getInstance(this);

		// Views must be bound first, because doInitData calls setGameInfo, which writes into them.
		doInitFindView();
		doInitData();
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("CutPasteId")
	@Override
	public void doInitFindView() {

		ly_title = (LinearLayout) findViewById(R.id.layout_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());

		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		ry_nodata = (RelativeLayout) findViewById(R.id.rl_no_data);
		ry_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(this);

		snLayout = (StickyNavLayout) findViewById(R.id.psv_game_detail);
		ryVideo = (RelativeLayout) findViewById(R.id.id_stickynavlayout_topview);
		videoView = (WebView) findViewById(R.id.videoView_game_detail);

		imgVideoBg = (ImageView) findViewById(R.id.img_game_video_bg);
		imgVideoPlay = (ImageView) findViewById(R.id.img_game_detail_video_play);
		imgVideoPlay.setOnClickListener(this);
		imgVideoBg.setBackgroundColor(UIUtils.getThemeColor());

		lyToolBar = (View) findViewById(R.id.layout_toolbar);
		// Same view as ly_title, since both look up R.id.layout_title.
		lyTitle = (LinearLayout) findViewById(R.id.layout_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lyTitleBack = (LinearLayout) findViewById(R.id.ll_back);
		imgTitleCollect = (ImageView) findViewById(R.id.iv_title_collection);
		imgTilteShare = (ImageView) findViewById(R.id.iv_title_share);

		lyHandTop = (View) findViewById(R.id.ly_game_top);
		imgGameIcon = (ImageView) findViewById(R.id.iv_game_detail_avatar);
		imgGameArea = (ImageView) findViewById(R.id.img_jp);
		tvGameName = (TextView) findViewById(R.id.tv_game_detail_name);
		tvGameType = (TextView) findViewById(R.id.tv_game_detail_type);
		tvGameSize = (TextView) findViewById(R.id.tv_game_detail_size);
		tvGameSuggestion = (TextView) findViewById(R.id.tv_game_detail_suggestion);

		imgGameIcon.setImageResource(UIUtils.getThemeColor());

		gvMenu = (MyGridView) findViewById(R.id.gv_game_detail_menu);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		tvGameDownload = (TextView) findViewById(R.id.tv_game_detail_temp);
		// Download text and progress bar stay hidden until setGameInfo decides from the game
		// status.
		tvGameDownload.setVisibility(View.GONE);
		pdGameDownload = (MyProgressBar) findViewById(R.id.pb_game_detail_download);
		pdGameDownload.setVisibility(View.GONE);

		lyTitleBack.setOnClickListener(this);
		imgTitleCollect.setOnClickListener(this);
		imgTilteShare.setOnClickListener(this);
		tvGameSuggestion.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				UIUtils.getStatusBarHeight());
		// The toolbar strip is exactly the status-bar height.
		lyToolBar.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				UIUtils.getStatusBarHeight() + UIUtils.dip2px(50));
		// Header placeholder spans status bar plus 50dp, e.g. a 48px status bar at density 2 gives
		// 48 + 100 = 148px.
		lyHandTop.setLayoutParams(Params);

		// The tabs stick this far from the top so they sit below the title bar instead of under
		// it.
		snLayout.setNavHeighToTop(UIUtils.getStatusBarHeight()
				+ UIUtils.dip2px(50));

		gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid position equals page position because menu items and fragments are added in
				// the same order.
				adapterMenu.setItemPick(position);
				viewPager.setCurrentItem(position);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted tab in step when the user swipes pages.
				adapterMenu.setItemPick(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void doInitData() {
		gameId = getIntent().getStringExtra(GAME_ID);
		if (TextUtils.isEmpty(gameId)) {
			// Without an id nothing is requested; only the no-data view is shown.
			showLoading(4);
		} else {

			// A copy saved by getGameDetail under this id; if absent the intent extra is used, and
			// it may still be null, which setGameInfo handles.
			gameModel = (GameModel) CommandHelper.readObject(gameId);
			if (gameModel == null) {
				gameModel = (GameModel) getIntent().getSerializableExtra(
						GAME_MODEL);
			}
			setGameInfo(gameModel);
			getGameDetail();
			getIsCollect();
			// Returns result code -5 to a caller that started this screen for a result.
			setResult(-5);
		}
	}

	private void initVideoView(String videoUrl) {
		// No video: the header collapses (top view height 0, nav offset 0) and the bars take the
		// solid theme color.
		if (TextUtils.isEmpty(videoUrl)) {// 无视频情况
			ryVideo.setVisibility(View.GONE);
			lyToolBar.setBackgroundColor(UIUtils.getThemeColor());
			lyTitle.setBackgroundColor(UIUtils.getThemeColor());
			lyHandTop.setVisibility(View.INVISIBLE);

			snLayout.setmTopViewHeight(0);
			snLayout.setNavHeighToTop(0);

		} else {
			snLayout.setOnTopScrollListenerr(new StickyNavLayout.OnTopScrollListener() {

				@Override
				public void onScroll(int scroll, int total) {

					// Header fully shown: bars and title text are transparent so the video shows
					// through.
					if (scroll == 0) {
						lyToolBar.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						lyTitle.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						tvTitle.setTextColor(getResources().getColor(
								R.color.transparent));
					} else if (scroll < 0 && scroll <= total) {
						// Partial scroll: the bars get an alpha of 255 minus 255 times
						// scroll/total, with the RGB chosen by the region check below.
						float ratio = (float) scroll / total;
						float alpha = 255 - 255 * ratio;

						if (CommandHelper.isJp == CommandHelper.version_cn) {
							lyToolBar.setBackgroundColor(Color.argb((int) alpha,
									0, 155, 219));
							lyTitle.setBackgroundColor(Color.argb((int) alpha,
									0, 155, 219));
							tvTitle.setTextColor(Color.argb((int) alpha, 255,
									255, 255));
						} else {
							lyToolBar.setBackgroundColor(Color.argb((int) alpha,
									255,195,12));
							lyTitle.setBackgroundColor(Color.argb((int) alpha,
									255, 195, 12));
							tvTitle.setTextColor(Color.argb((int) alpha, 255,
									255, 255));
						}
					} else {
						// Any other scroll value gives solid theme bars with white title text.
						lyToolBar.setBackgroundColor(UIUtils.getThemeColor());
						lyTitle.setBackgroundColor(UIUtils.getThemeColor());
						tvTitle.setTextColor(UIUtils.getColor(R.color.white));
					}

					// Since scroll is negative here, this tests total + scroll < 4, e.g. total 600
					// and scroll -598 gives 2, pausing the video once the header is almost
					// scrolled away; otherwise it resumes.
					if (total - (-scroll) < 4) {
						if (videoView != null) {
							videoPause();
						}
					} else {
						videoOnResume();
					}

				}
			});

			// Poster image shown behind the play button until the user taps play.
			PhotoUtil.displayImage(gameModel.getVideo_img(), imgVideoBg);
			lyHandTop.setVisibility(View.GONE);
			imgVideoPlay.setVisibility(View.VISIBLE);

			// Video mode starts with transparent bars and title, matching the scroll-0 state of
			// the listener above.
			tvTitle.setTextColor(getResources().getColor(R.color.transparent));
			lyTitle.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			lyToolBar.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			ryVideo.setVisibility(View.VISIBLE);

			initWebVideoView(videoUrl);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebVideoView(String videoURL) {
		// Build.VERSION.SDK is a string; if it fails to parse, the level stays 0 and the window is
		// not hardware accelerated.
		int mAPiVersion = 0;
		try {
			mAPiVersion = Integer.valueOf(Build.VERSION.SDK)
					.intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (mAPiVersion >= 14) {
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		videoView.getSettings().setPluginState(
				WebSettings.PluginState.ON);
		videoView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		videoView.getSettings().setAllowFileAccess(true);
		videoView.getSettings().setLoadWithOverviewMode(true);
		videoView.getSettings().setUseWideViewPort(true);
		videoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		videoView.getSettings().setJavaScriptEnabled(true);
		// MyWebViewClient keeps link navigation inside this WebView.
		videoView.setWebViewClient(new MyWebViewClient());
		videoView.setHorizontalScrollBarEnabled(false);// 水平不显示
		videoView.setVerticalScrollBarEnabled(false); // 垂直不显示
		// Loading starts now, behind the poster and play button; videoPlay only uncovers it.
		videoView.loadUrl(videoURL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the WebView each time the screen returns to the foreground; videoView comes from
		// the layout, so it exists even without a video.
		videoOnResume();
	}

	private void videoPause() {
		try {
			// The public onPause of the WebView's runtime class is found by reflection; any
			// failure is printed and ignored, leaving the video running.
			Method pause = videoView.getClass().getMethod("onPause");// 通过反射机制来获取对应的暂停方法
			pause.invoke(videoView); // 执行WebView对象的pause方法
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private void videoOnResume() {
		try {
			// Counterpart of videoPause, called from onResume and from the scroll listener when
			// the header is visible again.
			Method resume = videoView.getClass().getMethod("onResume");// 通过反射机制来获取对应的恢复方法
			resume.invoke(videoView); // 执行WebView对象的resume方法
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView so the video does not keep playing while the screen is in the
		// background.
		videoPause();
	}

	private void videoPlay() {
		// No playback call is made; hiding the button and poster reveals the WebView that
		// initWebVideoView already loaded.
		imgVideoPlay.setVisibility(View.GONE);
		imgVideoBg.setVisibility(View.GONE);
	}

	/**
	 * 接口实现：获取游戏数据
	 */
	private void getGameDetail() {
		HttpRequestHelper.getGameDetail(gameId, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// All status overlays are hidden first, even when the body then turns out to be
				// empty.
				showLoading(1);
				if (TextUtils.isEmpty(arg0.result)) {
					CommonUtil
							.showToastShort(GameDetailActivity.this, "请求数据结果为空");
				} else {
					gameModel = (GameModel) JsonUtils.getDataObject(arg0.result,
							GameModel.class);
					// Called even when parsing gives null, in which case the header texts are
					// hidden.
					setGameInfo(gameModel);
					// Tabs, comment count and cache are only touched for a parsed model and a live
					// activity.
					if (gameModel != null && !isFinishing()) {
						getComent();
						setMenuAndFragment(gameModel);
						// Stored under gameId so the next open of this game can show it before the
						// network answers.
						CommandHelper.saveObject(gameModel, gameId);
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// With an earlier model on screen, the failure is silent; otherwise the error view
				// appears, whose refresh button calls this method again.
				if (gameModel == null) {
					showLoading(3);// 显示网络错误
				} else {
					ly_loading.setVisibility(View.GONE);
					ry_error.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * 接口实现：获取评论
	 */
	private void getComent() {
		// Both ids are needed: int_id forms the topic key and id forms the topic page address.
		if (gameModel != null && !TextUtils.isEmpty(gameModel.getInt_id())
				&& !TextUtils.isEmpty(gameModel.getId())) {

			cyanSdk.loadTopic(gameModel.getInt_id() + "androidgame",
					"http://www.game-portal.example/apk/" + gameModel.getId(),
					gameModel.getName(), null, 100000000, 10, null, null, 5, 5,
					new CyanRequestListener<TopicLoadResp>() {

						@Override
						public void onRequestSucceeded(TopicLoadResp resp) {
							// Only a positive count is written, so zero leaves the tab's number
							// unchanged.
							if (resp.cmt_sum > 0) {
								upDataCommentNum(resp.cmt_sum);
							}
						}

						@Override
						public void onRequestFailed(CyanException e) {

						}
					});
		}
	}

	private void upDataCommentNum(int num) {
		// Before setMenuAndFragment builds the menu there is nothing to update, so a count
		// arriving then is dropped.
		if (listMenu == null || listMenu.size() <= 0) {
			return;
		}
		for (int i = 0; i < listMenu.size(); i++) {
			// Every tab whose title contains the comment label gets the count; after this loop the
			// grid is redrawn.
			if (listMenu.get(i).getName().contains("评论")) {
				listMenu.get(i).setNum(num);
			}
		}

		if (adapterMenu != null) {
			adapterMenu.notifyDataSetChanged();
		}
	}

	/**
	 * 接口实现：是否收藏
	 */
	private void getIsCollect() {
		HttpRequestHelper.getIscollect(gameId, typeCollect, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0.result != null && !arg0.result.equals("")) {
					try {
						JSONObject objRoot = JSONObject.parseObject(arg0.result);
						int iStatue = objRoot.getInteger("status");
						// The icon is shown only after status parses; a missing status or non-JSON
						// body throws into the catch and leaves the icon as it was.
						imgTitleCollect.setVisibility(View.VISIBLE);
						// Null message, so the initial state is shown without a toast.
						setGameCollect(iStatue, null);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * 接口实现：收藏
	 */
	private void Collect() {
		// Disabled until the request answers, on success or failure, so repeated taps cannot send
		// overlapping toggles.
		imgTitleCollect.setEnabled(false);
		HttpRequestHelper.setCollect(gameId, typeCollect, new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				imgTitleCollect.setEnabled(true);
				if (arg0.result != null && !arg0.result.equals("")) {
					try {
						JSONObject objRoot = JSONObject.parseObject(arg0.result);
						String strMsg = objRoot.getString("msg");
						int iStatue = objRoot.getInteger("status");
						// The server's msg is toasted and its status decides the icon, so the icon
						// follows the server, not the tap.
						setGameCollect(iStatue, strMsg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				imgTitleCollect.setEnabled(true);
			}
		});
	}

	private void setGameCollect(int tag, String msg) {
		// Status 1 means collected; any other value shows the not-collected icon.
		if (tag == 1) {
			imgTitleCollect.setImageResource(R.drawable.icon_collect_new);
		} else {
			imgTitleCollect.setImageResource(R.drawable.icon_collect_no_new);
		}
		if (!TextUtils.isEmpty(msg)) {
			CommonUtil.showToastShort(this, msg);
		}
	}

	/**
	 * 初始化游戏详情信息
	 */
	private void setGameInfo(GameModel getModel) {
		// With no model the name, size, type and suggestion link are hidden, and the download
		// views stay hidden.
		if (getModel == null) {
			tvGameName.setVisibility(View.GONE);
			tvGameSize.setVisibility(View.GONE);
			tvGameType.setVisibility(View.GONE);
			tvGameSuggestion.setVisibility(View.GONE);

		} else {
			// Status "1" makes the game downloadable and hands the button to setDownloadBtn; other
			// statuses show a disabled grey "下载" with no progress bar.
			if (getModel.getStatus().equals("1")) {
				tvGameDownload.setEnabled(true);
				pdGameDownload.setVisibility(View.VISIBLE);
				tvGameDownload.setVisibility(View.VISIBLE);
				setDownloadBtn();
			} else {
				tvGameDownload.setEnabled(false);
				tvGameDownload.setText("下载");
				// 下载不可用的时候将即可用样式取掉
				tvGameDownload
						.setBackgroundResource(COLOR_BG_CATNOT_DOWNLOAD);
				tvGameDownload.setTextColor(UIUtils.getTextGrayColor());

				tvGameDownload.setVisibility(View.VISIBLE);
				pdGameDownload.setVisibility(View.GONE);
			}

			// Only an area of exactly "jp" shows the area marker.
			if (!TextUtils.isEmpty(getModel.getArea())
					&& getModel.getArea().equals("jp")) {
				imgGameArea.setVisibility(View.VISIBLE);
			} else {
				imgGameArea.setVisibility(View.GONE);
			}// 日服游戏标记

			// An empty cover keeps whatever image the view already holds.
			if (!TextUtils.isEmpty(getModel.getCover())) {
				PhotoUtil.displayImage(getModel.getCover(), imgGameIcon);
			}
			tvGameName.setText(getModel.getName());
			// Each text field is hidden when its value is empty rather than left blank on screen.
			tvGameName.setVisibility(TextUtils.isEmpty(getModel.getName()) ? View.GONE
					: View.VISIBLE);
			tvGameSize.setText(getModel.getSize());
			tvGameSize.setVisibility(TextUtils.isEmpty(getModel.getSize()) ? View.GONE
					: View.VISIBLE);
			tvGameType.setText(getModel.getTag());
			tvGameType.setVisibility(TextUtils.isEmpty(getModel.getTag()) ? View.GONE
					: View.VISIBLE);

		}
	}

	/**
	 * 初始化菜单栏和viewpager
	 */
	private void setMenuAndFragment(GameModel getModel) {

		// Sharing is offered only after a successful detail fetch.
		imgTilteShare.setVisibility(View.VISIBLE);
		// Video setup happens here, so the header stays in its layout state until the fetch
		// succeeds.
		initVideoView(getModel.getVideo());

		if (listMenuText == null) {
			listMenuText = new ArrayList<String>();
		}
		// The same list objects are cleared and refilled, so adapters created on an earlier fetch
		// see the new contents after notifyDataSetChanged.
		listMenuText.clear();

		if (listMenu == null) {
			listMenu = new ArrayList<InformationTag>();
		}
		listMenu.clear();

		if (listFragment == null) {
			listFragment = new ArrayList<Fragment>();
		}
		listFragment.clear();

		listMenuText.add("详情");
		if (fragmentDeatil == null) {
			// Each page fragment is created once; later fetches reuse it with the model it was
			// first built from.
			fragmentDeatil = DetailFragment.newInstance(getModel);
		}
		listFragment.add(fragmentDeatil);
		// 游戏里有礼包才加上，并且日服游戏没礼包
		if (getModel.getIslibao() != null && getModel.getIslibao().equals("1")
				&& CommandHelper.isJp == CommandHelper.version_cn) {
			// Tab order is always detail, gift, zone, comment, skipping those absent; e.g. a game
			// with a gift but no zone gets three tabs: detail, gift, comment.
			listMenuText.add("礼包");
			if (fragmentGift == null) {
				fragmentGift = new GameDetailGiftFragment(gameId, getModel);
			}
			listFragment.add(fragmentGift);
		}
		// The zone tab appears only when both the zone id and the zone page's address are non-empty.
		if (!TextUtils.isEmpty(getModel.getZhuanqu_id())
				&& !TextUtils.isEmpty(getModel.getZhuanqu())) {
			listMenuText.add("专区");
			if (fragmentZhuanqu == null) {
				fragmentZhuanqu = new GameDetailZhuanquFragment(getModel
						.getZhuanqu_id(), getModel.getZhuanqu());
			}
			listFragment.add(fragmentZhuanqu);
		}
		listMenuText.add("评论");
		if (fragmentComment == null) {
			fragmentComment = GameDetailCommentFragment.newInstance(getModel);
		}
		listFragment.add(fragmentComment);
		// One column per tab keeps all tabs in a single row.
		gvMenu.setNumColumns(listMenuText.size());
		for (int i = 0; i < listMenuText.size(); i++) {
			InformationTag menu = new InformationTag();
			if (i == 0) {
				// The first tab starts selected to match the ViewPager's initial page 0.
				menu.setPick(true);
			}
			menu.setName(listMenuText.get(i));
			listMenu.add(menu);
		}

		if (adapterMenu == null) {
			adapterMenu = new GameDetailMenuAdapter(this, listMenu);
			gvMenu.setAdapter(adapterMenu);
		} else {
			adapterMenu.notifyDataSetChanged();
		}
		if (adapterFragment == null) {
			adapterFragment = new MainFragmentAdapter(this,
					getSupportFragmentManager(), listFragment);
			viewPager.setAdapter(adapterFragment);
		} else {
			adapterFragment.notifyDataSetChanged();
		}
	}

	/**
	 * 控制刷新窗口的显示(num=1,都不显示；num=2:显示加载动画；num=3:显示网络错误刷新界面；num=4:显示没数据画面)
	 */
	private void showLoading(int num) {
		// Values outside 1 to 4 change no view.
		switch (num) {
		case 1:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;

		case 2:
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;

		case 3:
			ry_error.setVisibility(View.VISIBLE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.GONE);
			break;

		case 4:
			ry_error.setVisibility(View.GONE);
			ly_loading.setVisibility(View.GONE);
			ry_nodata.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_game_detail_video_play:
			videoPlay();
			break;

		case R.id.tv_game_detail_suggestion:
			// Feedback needs the model, which the feedback screen receives as an extra.
			if (gameModel == null) {
				CommonUtil
						.showToastShort(GameDetailActivity.this, "游戏信息不全，无法反馈");
			} else {
				startActivity(new Intent(this, SuggestionQuickActivity.class)
						.putExtra(SuggestionQuickActivity.TAG_GAME, gameModel));
			}

			break;
		case R.id.tv_netword_error_refresh:
			// Retries the detail request from the error view.
			getGameDetail();
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_title_collection:
			Collect();
			break;
		case R.id.iv_title_share:
			if(gameModel!=null){
				// Shares name, cover, furl and id with the type "game"; with no model the tap does
				// nothing.
				ShareUtil.showShare(new AQuery(this),this,gameModel.getName(),gameModel.getCover(),gameModel.getFurl(),"game",gameModel.getId());
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 显示视频
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The URL is loaded into this same view, so links never leave the screen.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * Created in onCreate, so messages are handled on the main thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	public class GameDetailActivityHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 接收到评论循环返回的评论数
			if (msg.what == CODE_COMMENT_NUM) {
				upDataCommentNum(msg.arg1);
			}
		}
	}

	@Override
	public void onBoardCast(int command, Object... params) {
		if (command == 100) {
			// Command 100 with "action_update_all_data" as its first parameter refreshes the
			// download button, only once a model exists.
			if (params.length > 0 && params[0].equals("action_update_all_data")) {
				if (gameModel != null) {
					setDownloadBtn();
				}
			}
		}
	}

	/**
	 * 游戏下载按钮相关
	 */
	private void setDownloadBtn() {
		// The holder is bound to the two download views once and reused on each refresh.
		if (gameDownloadHolder == null) {
			gameDownloadHolder = new GameViewHolder();
			gameDownloadHolder.tv_download = tvGameDownload;
			gameDownloadHolder.pb_download = pdGameDownload;
		}
		if (gameDownloadManager == null) {
			gameDownloadManager = new DownloadManage(GameDetailActivity.this);
		}
		// These calls take the current gameModel, so they run only after setGameInfo has set it;
		// this method runs from setGameInfo for downloadable games and from the update broadcast.
		gameDownloadManager.getDownloadStatus(gameDownloadHolder, gameModel);
		gameDownloadManager.setProgressBar(gameDownloadHolder, gameModel);
		gameDownloadManager.setPBOpenColor(gameDownloadHolder);
	}

}
