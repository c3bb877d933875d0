/*
 * Builds the home screen: a row of channel tabs above a pager of fragments, an overlay for editing
 * which tabs appear, an advert banner, rotating search hints, and an update badge and
 * notification. onCreate calls initView, then doInitData, then initTabColumn. doInitData loads the
 * stored channel list (or the defaults) and builds the fragment list and adapter. initTabColumn
 * builds one tab per channel and records where the named tabs sit, which the intent's "tag" extra
 * and MyHandler then jump to. The selected index is shared through the static
 * ITMOAppliaction.current, which page changes, tab clicks, list rebuilds and exit all update.
 * Results of requests started in onCreate come back through onBoardCast, which drives the badge,
 * the advert and the hint rotation on the private handler.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MainFragmentAdapter;
import com.briratec.momo.dimensioncode.CaptureActivity;
import com.briratec.momo.download.DownloadConstant;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.fragment.GameClassifyagment;
import com.briratec.momo.fragment.MainFragment;
import com.briratec.momo.fragment.MenuAppointmentFragment;
import com.briratec.momo.fragment.MenuGameOpenTimeFragment;
import com.briratec.momo.fragment.MenuGiftFragment;
import com.briratec.momo.fragment.MenuInfomationFragment;
import com.briratec.momo.fragment.MenuNewGameFragment;
import com.briratec.momo.fragment.MenuRankFragment;
import com.briratec.momo.fragment.MenuStrategyFragment;
import com.briratec.momo.fragment.TagFragment;
import com.briratec.momo.fragment.WebViewFragment;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.ChannelItem;
import com.briratec.momo.model.ChannelManage;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.ITMOUpdateProperty;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.UpdateHelper;
import com.briratec.momo.view.ColumnHorizontalScrollView;
import com.briratec.momo.view.ExitDialog;
import com.briratec.momo.view.IndexViewPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主类
 */
@SuppressLint("HandlerLeak")
public class MainActivity2 extends ITMOBaseActivity implements View.OnClickListener, ExitDialog.OnExitClickListener {

	/**
	 * 广告页
	 */
	private ImageView advert;
	/**
	 * Container of the advert image and close button; hiding it hides the whole banner.
	 */
	private RelativeLayout rl_advert;
	/**
	 * 关闭广告页
	 */
	private ImageView closeImage;
	/**
	 * True while the tag overlay is closed; the ll_tag click flips it, and it is saved under
	 * "flag" so a recreated activity knows the overlay state.
	 */
	private boolean flag = true;
	private AQuery aq;
	private LinearLayout lay_download;
	private RelativeLayout titleSearch;

	private EditText et_main_search;
	private ImageView img_user_face;
	private ImageView iv_title_search;
	/**
	 * Assigned in onCreate, so it is null before the first onCreate and is replaced by each new
	 * instance; its messages switch to a named tab.
	 */
	public static MyHandler myHandler;

	private ImageView img_download;
	private ImageView img_gameManager;

	/**
	 * Message codes for the private handler: one hides the advert after its display time, the
	 * other rotates the search hint.
	 */
	private final int WHAT_ClOSE_ADVERT = 1;
	private final int WHAT_TIP = 2;
	/**
	 * Delay between hint rotations: 1000 * 5 = 5000 ms.
	 */
	private int scrollInterval = 1000 * 5;
	/**
	 * Search hints delivered by onBoardCast; the first is shown at once and later ones are picked
	 * at random by the handler.
	 */
	private List<String> gameList;
	private AdvertModel advertModel;
	/**
	 * Intent extra; when non-empty, the advert banner is hidden as soon as its data arrives.
	 */
	private String showAd;
	private IndexViewPage mViewPager;
	private RelativeLayout rl_column;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	/**
	 * Channels shown as tabs, in order; tab i, fragment i and pager page i all refer to
	 * userChannelList.get(i).
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Width of each tab, set by initTabColumn to a sixth of the screen width.
	 */
	private int mItemWidth = 0;
	/**
	 * Tab highlighted when initTabColumn rebuilds the row; selectTab keeps it current.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	/**
	 * 自定义菜单部分开始
	 */
	private TagFragment tf;
	/**
	 * Toggle icon for the tag overlay; ic_top is shown while the overlay is open, ic_top2 while it
	 * is closed.
	 */
	private ImageView ImageTag;
	private TextView mTextViewHead;
	private View mLeftView;
	private LinearLayout ll_tag;
	private ExitDialog exitDialog;
	/**
	 * Number of games with updates, taken from the version result; it feeds the badge and the
	 * notification and is passed to UserActivity.
	 */
	private int appUpdateCount;
	private ImageView mImageViewFace;
	/**
	 * 自定义菜单部分结束
	 */

	/**
	 * 中部tag自定义
	 */
	private List<ChannelItem> tagShowList;
	/**
	 * Index of the tab named 资讯, set by initTabColumn; 0 is both the default and the first tab, so
	 * every jump to it is skipped when the value is 0. The next three fields work the same way for
	 * 新游, 礼包 and 分类.
	 */
	private int position_information = 0;
	private int position_newGame = 0;
	private int position_gift = 0;
	private int position_class = 0;
	/**
	 * Value of the intent's "tag" extra, compared with the same four tab names.
	 */
	private String taskTag;
	/**
	 * Set to each new tab's text view while the row is built, so after the loop it holds the last
	 * tab's view.
	 */
	private TextView columnTextView;

	/**
	 * 动态添加Fragment
	 */
	private List<Fragment> mainFragmentList = new ArrayList<Fragment>();
	/**
	 * One instance of each fragment type is kept and reused each time getFragmentlist rebuilds
	 * mainFragmentList, so a rebuild after a tag change hands the same objects to the adapter
	 * again.
	 */
	private MainFragment mainFragment = new MainFragment();
	private MenuGameOpenTimeFragment menuGameOpenTimeFragment = new MenuGameOpenTimeFragment();
	private MenuGiftFragment menuGiftFragment = new MenuGiftFragment();
	private MenuRankFragment menuRankFragment = new MenuRankFragment();
	private GameClassifyagment gameClassifyfagment = new GameClassifyagment();
	private MenuStrategyFragment menuStrategyFragment = new MenuStrategyFragment();
	private MenuInfomationFragment menuInfomationFragment = new MenuInfomationFragment();
	private MenuAppointmentFragment menuAppointmentFragment = new MenuAppointmentFragment();
	private MenuNewGameFragment newGameFragment = new MenuNewGameFragment();

	private MainFragmentAdapter mainFragmentAdapter;
	private String channelValue;
	/**
	 * Set when onCreate receives saved state; it makes onCreate finish with reSet.
	 */
	private boolean isRec = false;
	/**
	 * True while the tag overlay is open; saved under "isRe" so reSet can reopen it after
	 * recreation.
	 */
	private boolean isopenMenu = false;
	public ImageView shade_left;
	public ImageView shade_right;
	/**
	 * Name of the selected channel; doInitData uses it to find the same channel's new index after
	 * the list changes.
	 */
	private String currentString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the overlay flags before any view is built, so reSet at the end of onCreate
		// sees the saved state.
		if (savedInstanceState != null) {
			isopenMenu = savedInstanceState.getBoolean("isRe");
			flag = savedInstanceState.getBoolean("flag");
			isRec = true;
		}
		setContentView(R.layout.activity_main2);
		initView();

		myHandler = new MyHandler();
		// Must run before initTabColumn, which reads the userChannelList and mScreenWidth that
		// doInitData fills in.
		doInitData();
		initTabColumn();

		showAd = getIntent().getStringExtra("showAd");
		taskTag = getIntent().getStringExtra("tag");
		// Runs after initTabColumn so the position fields are filled. For example, tag "礼包" with
		// the gift tab at index 3 shows page 3, highlights tab 3 and records 3 as current. A name
		// not found in the row leaves its position at 0, and nothing changes.
		if ((taskTag != null) && !taskTag.equals("")) {
			if (taskTag.equals("资讯") && (position_information != 0)) {
				mViewPager.setCurrentItem(position_information);
				selectTab(position_information);
				ITMOAppliaction.current = position_information;
			} else if (taskTag.equals("礼包") && (position_gift != 0)) {
				mViewPager.setCurrentItem(position_gift);
				selectTab(position_gift);
				ITMOAppliaction.current = position_gift;
			} else if (taskTag.equals("分类") && (position_class != 0)) {
				mViewPager.setCurrentItem(position_class);
				selectTab(position_class);
				ITMOAppliaction.current = position_class;
			} else if (taskTag.equals("新游") && (position_newGame != 0)) {
				mViewPager.setCurrentItem(position_newGame);
				selectTab(position_newGame);
				ITMOAppliaction.current = position_newGame;
			}
		}

		// 获取渠道
		try {
			// The manifest meta-data entry "BaiduMobAd_CHANNEL" gives the channel, which is stored
			// through PreferencesUtil; if the package lookup fails the trace is printed and
			// channelValue stays null.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			channelValue = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
			PreferencesUtil.setChannel(channelValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 更新初始化

		UpdateHelper updateHelper = new UpdateHelper(this, new ITMOUpdateProperty(this), null);
		// The update check runs without a toast.
		updateHelper.setShowToast(false);
		updateHelper.startUpdate();

		CommonUtil.getLanguage();

		// Starts the version and hint requests; their results arrive later in onBoardCast.
		getAppUpdate();

		CommandHelper.getInforAdvert(aq, this, "momo_news");
		CommandHelper.init(this, aq);
		// Runs last so the overlay is reopened on top of views and data that already exist.
		if (isRec) {
			reSet();
		}
	}
	

	/**
	 * Reopens the tag overlay after recreation, using the same steps as the ll_tag open branch.
	 * flag is not touched here because onCreate has already restored it.
	 */
	private void reSet() {

		if (isopenMenu) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (tf == null) {
				tf = new TagFragment();
			}
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// A fragment that is already added is only shown; adding it a second time would fail,
			// so it is added to R.id.root only when it is not yet attached.
			if (tf.isAdded()) {
				ft.show(tf).commit();
			} else {
				ft.add(R.id.root, tf);
				ft.commit();
			}
			mLeftView.setVisibility(View.INVISIBLE);
			mTextViewHead.setVisibility(View.VISIBLE);
			rl_column.setVisibility(View.GONE);
			ImageTag.setImageResource(R.drawable.ic_top);
		}
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		aq = new AQuery(this);
		advert = (ImageView) findViewById(R.id.iv_advert);
		img_download = (ImageView) findViewById(R.id.img_download);
		closeImage = (ImageView) findViewById(R.id.iv_close);
		rl_advert = (RelativeLayout) findViewById(R.id.rl_advert);
		mImageViewFace = (ImageView) findViewById(R.id.img_user_face);

		lay_download = (LinearLayout) findViewById(R.id.lay_download);
		titleSearch = (RelativeLayout) findViewById(R.id.rl_main_title_search);
		et_main_search = (EditText) findViewById(R.id.et_main_search);
		img_user_face = (ImageView) findViewById(R.id.img_user_face);

		iv_title_search = (ImageView) findViewById(R.id.iv_title_search);

		mViewPager = (IndexViewPage) findViewById(R.id.mViewPager);
		ImageTag = (ImageView) findViewById(R.id.img_tag);
		mTextViewHead = (TextView) findViewById(R.id.tv_head);
		mLeftView = (View) findViewById(R.id.left_view);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);

		// 中部菜单部分
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		img_gameManager = (ImageView) findViewById(R.id.img_game_manager);
		img_gameManager.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		advert.setOnClickListener(this);
		lay_download.setOnClickListener(this);
		titleSearch.setOnClickListener(this);
		et_main_search.setOnClickListener(this);
		// The search box cannot take focus, so tapping it reaches onClick, which opens
		// SearchActivity instead of letting the user type here.
		et_main_search.setFocusable(false);
		img_user_face.setOnClickListener(this);
		iv_title_search.setOnClickListener(this);
		ll_tag.setOnClickListener(this);
		img_download.setOnClickListener(this);
		mImageViewFace.setOnClickListener(this);

		AnimationUtils.addTouchDrak(img_user_face);
		AnimationUtils.addTouchDrak(iv_title_search);
		AnimationUtils.addTouchDrak(img_download);

		// pageListener is an instance field, so it already exists when initView runs.
		mViewPager.setOnPageChangeListener(pageListener);

	}

	@Override
	public void doInitData() {

		// The exit dialog is created only once, however often this method runs.
		if (exitDialog == null) {
			exitDialog = new ExitDialog(this);
			exitDialog.setExitClickListener(this);
			exitDialog.setCanceledOnTouchOutside(true);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// The list saved under "mainTang" wins; if it is missing or empty, the default channels
		// are used and saved under that key, so the next load finds them.
		tagShowList = (List<ChannelItem>) CommandHelper.readObject("mainTang");
		if ((tagShowList != null) && (tagShowList.size() > 0)) {
			userChannelList.clear();
			userChannelList.addAll(tagShowList);
		} else {
			userChannelList = (ArrayList<ChannelItem>) ChannelManage.defaultMainChannel;
			CommandHelper.saveObject(userChannelList, "mainTang");
		}

		getFragmentlist(userChannelList);

		// The adapter is created on the first call only; later calls pass the rebuilt list to the
		// existing adapter.
		if (mainFragmentAdapter == null) {
			mainFragmentAdapter = new MainFragmentAdapter(this, getSupportFragmentManager(), mainFragmentList);
			mViewPager.setAdapter(mainFragmentAdapter);
		} else {
			mainFragmentAdapter.setFragments(mainFragmentList);
		}

		// Looks up the previously selected channel by name. For example, if "礼包" moved from index
		// 3 to index 1 after editing, current becomes 1. With no stored name nothing changes.
		for (int i = 0; i < userChannelList.size(); i++) {
			if (currentString == null || currentString.equals("")) {

			} else {
				if (currentString.equals(userChannelList.get(i).getName())) {
					ITMOAppliaction.current = i;
				}
			}
		}

		// Keeps the stored index in range. With 5 channels and current 6, 4 >= 6 is false, so
		// current is reset to 0 and the pager is not moved.
		if (((userChannelList.size() - 1) >= ITMOAppliaction.current)) {
			mViewPager.setCurrentItem(ITMOAppliaction.current);
		} else {
			ITMOAppliaction.current = 0;
		}

	}

	/**
	 * 替换Fragmentlist
	 * 
	 * @param userChannelList
	 */
	private void getFragmentlist(ArrayList<ChannelItem> userChannelList) {
		// Rebuilds the fragment list to match the channels one to one. Index 0 always gets
		// mainFragment, whatever its orderId. orderId values 2 to 9 each map to their own shared
		// fragment, and any other value gets a new WebViewFragment built from the item's content.
		// For example, orderIds [1, 4, 10] give mainFragment, menuGiftFragment and a
		// WebViewFragment.
		if (mainFragmentList.size() > 0) {
			mainFragmentList.clear();
		}
		for (int i = 0; i < userChannelList.size(); i++) {
			if (i == 0) {
				mainFragmentList.add(mainFragment);
			} else if (userChannelList.get(i).getOrderId() == 7) {
				mainFragmentList.add(menuGameOpenTimeFragment);
			} else if (userChannelList.get(i).getOrderId() == 4) {
				mainFragmentList.add(menuGiftFragment);
			} else if (userChannelList.get(i).getOrderId() == 2) {
				mainFragmentList.add(gameClassifyfagment);
			} else if (userChannelList.get(i).getOrderId() == 6) {
				mainFragmentList.add(menuStrategyFragment);
			} else if (userChannelList.get(i).getOrderId() == 5) {
				mainFragmentList.add(menuInfomationFragment);
			} else if (userChannelList.get(i).getOrderId() == 8) {
				mainFragmentList.add(menuAppointmentFragment);
			} else if (userChannelList.get(i).getOrderId() == 3) {
				mainFragmentList.add(menuRankFragment);
			} else if (userChannelList.get(i).getOrderId() == 9) {
				mainFragmentList.add(newGameFragment);
			} else {
				mainFragmentList.add(WebViewFragment.newInstance(userChannelList.get(i).getContent()));
			}
		}
	}

	@SuppressLint("InflateParams")
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		// A tab is a sixth of the screen wide; on a 1080-pixel screen each tab is 180 px plus a 5
		// px right margin.
		mItemWidth = mScreenWidth / 6;
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, null, null, null, rl_column);
		for (int i = 0; i < userChannelList.size(); i++) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(mItemWidth,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 5;

			LinearLayout local = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.column_radio_item, null);

			columnTextView = (TextView) local.findViewById(R.id.tv_game_item_tag);
			columnTextView.setText(userChannelList.get(i).getName());
			if (userChannelList.get(i).getName().equals("资讯")) {
				position_information = i;
			} else if (userChannelList.get(i).getName().equals("新游")) {
				position_newGame = i;
			} else if (userChannelList.get(i).getName().equals("礼包")) {
				position_gift = i;
			} else if (userChannelList.get(i).getName().equals("分类")) {
				position_class = i;
			}

			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextColor(getResources().getColorStateList(R.color.yellow_light));
				currentString = userChannelList.get(i).getName();
				ITMOAppliaction.current = i;
			}
			// On a click, each tab view is compared with v to find the clicked index. The pager is
			// then moved to that index, and the channel's name and index are recorded.
			local.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							columnTextView.setTextColor(getResources().getColor(R.color.black));
						} else {
							columnTextView.setTextColor(getResources().getColor(R.color.yellow_light));
							mViewPager.setCurrentItem(i);
							currentString = userChannelList.get(i).getName();
							ITMOAppliaction.current = i;
						}
					}
				}
			});
			mRadioGroup_content.addView(local, i, params);
		}
	}

	/**
	 * Scrolls the tab row so the chosen tab is centred, then colours that tab yellow and shows its
	 * indicator image, while every other tab turns black with its indicator hidden.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(tab_postion);
			if (checkView != null) {
				int width = checkView.getMeasuredWidth();
				int left = checkView.getLeft();
				// Centring offset. Example: a tab with left 720 and width 180 on a 1080-pixel
				// screen gives 90 + 720 - 540 = 270.
				int scrollX = width / 2 + left - mScreenWidth / 2;
				mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
			}
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			// Each tab is a column_radio_item layout, so each one is expected to contain both
			// tv_game_item_tag and iv_game_item_tag.
			LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(j);
			ImageView iv;
			if (j == tab_postion) {
				TextView tt = (TextView) checkView.findViewById(R.id.tv_game_item_tag);

				tt.setTextColor(getResources().getColor(R.color.yellow_light));
				iv = (ImageView) checkView.findViewById(R.id.iv_game_item_tag);
				iv.setVisibility(View.VISIBLE);
			} else {
				TextView tt = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
				tt.setTextColor(getResources().getColor(R.color.black));
				iv = (ImageView) checkView.findViewById(R.id.iv_game_item_tag);
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Switches the pager in response to messages: what 1 goes to the 资讯 tab and what 2 to the 新游
	 * tab, only when that tab's recorded index is not 0.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (position_information != 0) {
					mViewPager.setCurrentItem(position_information);
					selectTab(position_information);
					ITMOAppliaction.current = position_information;
				}
			} else if (msg.what == 2) {
				if (position_newGame != 0) {
					mViewPager.setCurrentItem(position_newGame);
					selectTab(position_newGame);
					ITMOAppliaction.current = position_newGame;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_close:
			advert.setVisibility(View.GONE);
			closeImage.setVisibility(View.GONE);
			rl_advert.setVisibility(View.GONE);
			break;
		case R.id.iv_advert:
			// advertModel comes from onBoardCast. An advert without a game id opens its URL in
			// WebViewActivity and logs a StatService event; an advert with an id opens that game's
			// detail screen.
			if ((advertModel.getId() == null) || advertModel.getId().equals("")) {
				Intent wes = new Intent(this, WebViewActivity.class);
				wes.putExtra("url", advertModel.getUrl());
				wes.putExtra("title", advertModel.getTitle());
				startActivity(wes);
				StatService.onEvent(MainActivity2.this, "id_advert", advertModel.getTitle(), 1);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				Intent detail = new Intent(this, GameDetailActivity.class);
				detail.putExtra("game_id", advertModel.getId());
				startActivity(detail);
			}

			// The banner is hidden once it has been used, whichever screen it opened.
			advert.setVisibility(View.GONE);
			closeImage.setVisibility(View.GONE);
			rl_advert.setVisibility(View.GONE);
			break;
		case R.id.ll_tag:
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Opens the overlay when flag is true and closes it otherwise. Opening hides the left
			// view and the tab row and shows the heading.
			if (flag) {
				if (tf == null) {
					tf = new TagFragment();
				}
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				if (tf.isAdded()) {
					ft.show(tf).commit();
				} else {
					ft.add(R.id.root, tf);
					ft.commit();
				}
				flag = false;
				mLeftView.setVisibility(View.INVISIBLE);
				mTextViewHead.setVisibility(View.VISIBLE);
				rl_column.setVisibility(View.GONE);
				ImageTag.setImageResource(R.drawable.ic_top);
				isopenMenu = true;
			} else {
				flag = true;
				mLeftView.setVisibility(View.VISIBLE);
				mTextViewHead.setVisibility(View.GONE);
				rl_column.setVisibility(View.VISIBLE);
				ImageTag.setImageResource(R.drawable.ic_top2);
				// The overlay is removed and the reference cleared, so the next open creates a new
				// TagFragment.
				ft.remove(tf).commit();
				tf = null;

				// When the overlay reports changes, it broadcasts the change and saves both tag
				// lists. The save comes before doInitData because doInitData reads the list back
				// from "mainTang".
				if (TagFragment.isChange) {
					ITMOActivityManager.getInstance().boardCast(CommandHelper.WHAT_TAG_CHANGE, DownloadConstant.ACTION_TAG_CHANGE_FINISH);
					CommandHelper.saveObject((Serializable) TagFragment.tags, "mainTang");
					CommandHelper.saveObject((Serializable) TagFragment.tags2, "mainTangNotAdd");
					doInitData();
					initTabColumn();
				}
				isopenMenu = false;

			}
			break;
		case R.id.img_user_face:
			Intent userIntent = new Intent(this, UserActivity.class);
			userIntent.putExtra("num", appUpdateCount);
			startActivity(userIntent);

			break;
		case R.id.et_main_search:
			// The keyboard is hidden before SearchActivity starts; the hint list and the current
			// hint text go with it.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(et_main_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intents = new Intent(this, SearchActivity.class);
			intents.putStringArrayListExtra("game_list", (ArrayList<String>) gameList);
			intents.putExtra("game", et_main_search.getText().toString().trim());
			startActivity(intents);
			break;
		case R.id.iv_title_search:
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		case R.id.img_game_manager:
			startActivity(new Intent(this, DownloadGamesActivity.class));
			break;
		case R.id.img_download:
			startActivity(new Intent(this, ProgramActivity.class));
			break;
		default:
			break;

		}

	}

	/**
	 * Requests the game version list and the search hints; both results come back through
	 * onBoardCast.
	 */
	public void getAppUpdate() {
		CommandHelper.getGameVersion(aq, this, this);
		CommandHelper.getTip(aq, this);
	}

	/**
	 * Posts the notification when there are updates and cancels it when the count is 0. It is only
	 * called when the game-update preference is on.
	 */
	public void updateCountNotice() {
		if (appUpdateCount > 0) {
			showNotification(appUpdateCount + "");
		} else {
			clearNotification();
		}
	}

	/**
	 * 显示更新小红点
	 */
	public void updateCountTextView() {
		// The badge lives inside ll_notice and is hidden, not removed, when the count is 0, so the
		// layout does not shift.
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
		LinearLayout ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		if (appUpdateCount > 0) {
			ll_notice.setVisibility(View.VISIBLE);
			tv_notice.setText(appUpdateCount + "");
		} else {
			ll_notice.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 通知栏显示应用更新数量
	 */
	private void showNotification(String num) {
		// Builds a notification with the count in its text that opens GameManagerActivity when
		// tapped.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_download);

		notification.contentView.setTextViewText(R.id.title, "应用更新");
		notification.contentView.setTextViewText(R.id.tv_info, "您有" + num + "款应用更新!");

		notification.icon = R.drawable.ic_app_logo;
		notification.contentView.setImageViewResource(R.id.image, R.drawable.ic_app_logo);

		// Auto-cancel removes the notification once it is tapped; the LED flags and colour only
		// affect devices with a notification light.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;

		// 设置通知的点击行为：这里启动一个详细信息Activity
		Intent notificationIntent = new Intent(this, GameManagerActivity.class);
		PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, "应用更新", "您有" + num + "款应用更新!", contentItent);

		// Id 0 is the same id clearNotification cancels, so each new count replaces the previous
		// notification.
		notificationManager.notify(0, notification);

	}

	/**
	 * 清除所有通知栏信息
	 */
	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open tag overlay, in the same way the ll_tag close branch does;
		// only when no overlay is attached does it show the exit dialog.
		if ((tf != null) && tf.isAdded()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			flag = true;
			mLeftView.setVisibility(View.VISIBLE);
			mTextViewHead.setVisibility(View.GONE);
			rl_column.setVisibility(View.VISIBLE);
			ImageTag.setImageResource(R.drawable.ic_top2);
			ft.remove(tf).commit();
			isopenMenu = false;

			if (TagFragment.isChange) {
				ITMOActivityManager.getInstance().boardCast(CommandHelper.WHAT_TAG_CHANGE, DownloadConstant.ACTION_TAG_CHANGE_FINISH);
				CommandHelper.saveObject((Serializable) TagFragment.tags, "mainTang");
				CommandHelper.saveObject((Serializable) TagFragment.tags2, "mainTangNotAdd");
				doInitData();
				initTabColumn();
			}
		} else {
			exitDialog.show();
			// The dialog background is 2 when getDownloadAllList(this, 1) returns any entries and
			// 1 when it returns none.
			List<DownloadInfo> list = DownloadHelper.getDownloadAllList(this, 1);
			if (list.size() > 0) {
				exitDialog.setBackground(2);
			} else {
				exitDialog.setBackground(1);
			}
		}
	}

	/**
	 * 设置用户第一次进入app后，注册的渠道信息
	 */
	private void setMobileUserRegChannnel() {
		// Reads "isFirstSetChannnel", which defaults to true, and reports the registration channel
		// through CommandHelper only while that value is true.
		SharedPreferences sp = getSharedPreferences("setMobileUserRegChannnel", Context.MODE_PRIVATE);
		Boolean isFirst = sp.getBoolean("isFirstSetChannnel", true);
		if (isFirst) {
			CommandHelper.setMobileUserRegChannnel(this, aq, "");
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// what 1000 with any parameters requests the update data again.
		if (what == 1000) {
			if (params.length > 0) {
				getAppUpdate();
			}
		}

		// 更新猫窝小红点
		if (what == 1) {
			if ((params.length > 0) && (params[1] != null) && params[1].equals(CommandHelper.URL_GAME_VERSION)) {
				List<GameModel> temp = (List<GameModel>) params[0];
				// The badge shows the size of the returned list; the notification also depends on
				// the stored game-update preference.
				appUpdateCount = temp.size();
				updateCountTextView();
				if (PreferencesUtil.getGameUpdate()) {
					updateCountNotice();
				}
				setMobileUserRegChannnel();
			}
		}

		// 广告
		if (what == 1) {
			if ((params.length > 0) && (params[0].equals(CommandHelper.URL_INFORMATION_ADVERT))) {
				// The banner is shown, or hidden at once when showAd is set, and a message is
				// queued to hide it after the advert's getTime() delay, read as milliseconds.
				advertModel = (AdvertModel) params[1];
				PhotoUtil.displayWidthsImage(advertModel.getImg(), advert);
				rl_advert.setVisibility(View.VISIBLE);
				if ((showAd != null) && !showAd.equals("")) {
					rl_advert.setVisibility(View.GONE);
				}
				handler.sendEmptyMessageDelayed(WHAT_ClOSE_ADVERT, advertModel.getTime());
			}
		}
		// 关键字提示
		if (what == 1) {
			if ((params.length > 0) && (params[0].equals(CommandHelper.URL_GETTIP))) {
				gameList = (List<String>) params[1];
				// The first hint is shown at once and rotation starts; each later tick picks a
				// hint at random.
				et_main_search.setText(gameList.get(0));
				handler.sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);
			}
		}
		if (what == 31) {
			if ((params.length > 0) && params[0].equals("action_tag_change_finishs")) {
			}
		}
		// 自定义tag
		if (what == 1) {
			if ((params.length > 0) && params[0].equals(CommandHelper.URL_SAVE_TAG_SHOW)
					&& params[3].equals("main_tag")) {
				Object list = params[4];
			}
		}
	}

	@Override
	public void exit() {
		ITMOAppliaction.current = 0;
		exitDialog.dismiss();

		// 主线程停止时停止下载
		Intent pauseAll = new Intent(this, DownloadService.class);
		pauseAll.putExtra("download_operation", 106);
		startService(pauseAll);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// An open overlay is removed before the state is saved. isopenMenu is still saved as true,
		// so reSet adds a fresh overlay after recreation. Changed tags are saved here without a
		// broadcast or a rebuild.
		if ((tf != null) && tf.isAdded()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			mLeftView.setVisibility(View.VISIBLE);
			mTextViewHead.setVisibility(View.GONE);
			rl_column.setVisibility(View.VISIBLE);
			ImageTag.setImageResource(R.drawable.ic_top2);
			ft.remove(tf).commit();

			if (TagFragment.isChange) {
				CommandHelper.saveObject((Serializable) TagFragment.tags, "mainTang");
				CommandHelper.saveObject((Serializable) TagFragment.tags2, "mainTangNotAdd");
			}
		}
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRe", isopenMenu);
		outState.putBoolean("flag", flag);
	}

	@Override
	public void cancel() {
		exitDialog.dismiss();
	}

	/**
	 * Keeps the tab row in step with swipes: it centres and highlights the tab and records the
	 * page's index and channel name.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
			// 判断当前fragment
			ITMOAppliaction.current = position;
			currentString = userChannelList.get(position).getName();
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending WHAT_TIP message ends the hint rotation, which would otherwise keep
		// posting itself every 5 s.
		handler.removeMessages(WHAT_TIP);
		super.onDestroy();
	}

	/**
	 * Runs the two delayed actions queued by onBoardCast: hint rotation and closing the advert.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_TIP:
				// nextInt needs gameList to be non-empty. Each tick posts WHAT_TIP back to this
				// handler after scrollInterval, so the text is always set on the main thread.
				et_main_search.setText(gameList.get(new Random().nextInt(gameList.size())));
				handler.sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);
				break;
			// Hides the banner after the advert's display time, unless it was already closed by
			// the user.
			case WHAT_ClOSE_ADVERT:
				advert.setVisibility(View.GONE);
				closeImage.setVisibility(View.GONE);
				rl_advert.setVisibility(View.GONE);
				break;
			}
		}

	};
}
