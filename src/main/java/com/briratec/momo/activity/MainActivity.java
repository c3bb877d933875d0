/*
 * Runs the app's main screen: four fragment tabs, a title bar with a search box, scan and download
 * entries, and a timed advert banner. onCreate builds the views, reads the channel from manifest
 * metadata and starts update checks and network requests through CommandHelper. Results come back
 * into onBoardCast, keyed by `what` plus a URL constant in params, and fill the advert, the update
 * count and the search keywords. A main-thread Handler hides the advert after its set time and
 * rotates keywords from gameList. Other code can set the static currentTab, which the next
 * onResume applies and then resets to -1.
 */
package com.briratec.momo.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.dimensioncode.CaptureActivity;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.fragment.MenuAppointmentFragment;
import com.briratec.momo.fragment.MenuGameOpenTimeFragment;
import com.briratec.momo.fragment.MenuRankFragment;
import com.briratec.momo.fragment.MenuStrategyFragment;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.AppUpdateModel;
import com.briratec.momo.push.Utils;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.ITMOUpdateProperty;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.UpdateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ITMOBaseActivity implements OnClickListener {
	private AQuery aq;
	private LayoutInflater layoutInflater;
	/**
	 * Tab index to select on the next onResume; -1 means keep the current tab. It is static, so it
	 * can be set before this activity resumes.
	 */
	public static int currentTab = -1;

	/**
	 * fragmentArray, mImageViewArray, mTextviewArray and lineArray are parallel and indexed by tab
	 * position, so they must keep the same length and order; initView loops over
	 * fragmentArray.length.
	 */
	private Class<?>[] fragmentArray = { MenuGameOpenTimeFragment.class,
			MenuRankFragment.class, MenuStrategyFragment.class,
			MenuAppointmentFragment.class };
	private int[] mImageViewArray = new int[] {
			R.drawable.selector_home_tab_img1,
			R.drawable.selector_home_tab_img3,
			R.drawable.selector_home_tab_img4,
			R.drawable.selector_home_tab_img7 };
	/**
	 * Filled in initView from string resources; these titles also serve as the tab ids that
	 * onTabChanged compares.
	 */
	private String[] mTextviewArray = new String[4];
	private int[] lineArray = new int[] { R.color.home_tab_01,
			R.color.home_tab_03, R.color.home_tab_04, R.color.home_tab_02 };
	private FragmentTabHost mTabHost;
	private RelativeLayout titleSearch;
	private ImageView img_user_face;
	private ImageView iv_title_search;
	private View viewTitle;
	private EditText et_main_search;
	/**
	 * Keeps the guidance overlay so hideTheAssert can remove that same instance later.
	 */
	private Fragment detailsAssertFragment;
	private ImageView advert;
	private ImageView closeImage;
	private RelativeLayout rl_advert;
	private AdvertModel advertModel;
	private View rootView;
	/**
	 * Keywords from the tip request, used by the WHAT_TIP rotation and passed to SearchActivity;
	 * null until that result arrives.
	 */
	private List<String> gameList;
	private int current;
	/**
	 * Message codes for handler; onDestroy removes only WHAT_TIP, the self-reposting one.
	 */
	private final int WHAT_ClOSE_ADVERT = 0x00001;
	private final int WHAT_TIP = 0x00002;
	private LinearLayout lay_download;
	private String channelValue;
	/**
	 * Set from the size of the game-version result list; it drives the badge, the notification and
	 * the extra passed to AdminActivity.
	 */
	private int appUpdateCount;
	/**
	 * Milliseconds between keyword changes: 5 * 1000 = 5000.
	 */
	private int scrollInterval = 5 * 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initView must run first, because it creates aq and the views that the later requests and
		// callbacks use.
		initView();
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the channel from the manifest meta-data; if the package lookup throws, the
			// trace is printed and channelValue stays null for pushSwitch.
			channelValue = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
			PreferencesUtil.setChannel(channelValue);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Called after the channel read so that tag registration receives channelValue.
		pushSwitch();
		UpdateHelper helper = new UpdateHelper(this,
				new ITMOUpdateProperty(this), null);
		// The update check runs without toasts; setShowToast is applied before startUpdate.
		helper.setShowToast(false);
		helper.startUpdate();
		CommonUtil.getLanguage();
		getAppUpdate();
		this.getResources();
		getPackageName();

		// On first run the guidance overlay is added after 500 ms and no advert is requested; on
		// later runs the advert request is sent instead.
		if (PreferencesUtil.isGuidance()) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					detailsAssertFragment = new GuidanceFragment();
					// Added to R.id.root through the framework FragmentManager, so the overlay
					// covers the tabs and title bar as well.
					getFragmentManager().beginTransaction()
							.add(R.id.root, detailsAssertFragment).commit();

				}
			}, 500);
		} else {
			CommandHelper.getInforAdvert(aq, MainActivity.this, "momo_news");
		}

	}

	private void initView() {
		aq = new AQuery(this);
		advert = (ImageView) findViewById(R.id.iv_advert);
		rootView = findViewById(R.id.root);
		closeImage = (ImageView) findViewById(R.id.iv_close);
		rl_advert = (RelativeLayout) findViewById(R.id.rl_advert);
		closeImage.setOnClickListener(this);
		advert.setOnClickListener(this);
		viewTitle = findViewById(R.id.include_main_title);
		lay_download = (LinearLayout) viewTitle
				.findViewById(R.id.lay_download);
		lay_download.setOnClickListener(this);
		titleSearch = (RelativeLayout) viewTitle
				.findViewById(R.id.rl_main_title_search);
		titleSearch.setOnClickListener(this);
		et_main_search = (EditText) viewTitle
				.findViewById(R.id.et_main_search);
		et_main_search.setOnClickListener(this);
		// Not focusable, so a tap fires onClick and opens SearchActivity instead of editing text
		// in place.
		et_main_search.setFocusable(false);
		img_user_face = (ImageView) viewTitle
				.findViewById(R.id.img_user_face);
		img_user_face.setOnClickListener(this);
		iv_title_search = (ImageView) viewTitle
				.findViewById(R.id.iv_title_search);
		iv_title_search.setOnClickListener(this);
		AnimationUtils.addTouchDrak(img_user_face);
		AnimationUtils.addTouchDrak(iv_title_search);
		getUserInfo();
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab; R.id.realtabcontent is the container that holds each
		// tab's fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTextviewArray[0] = getString(R.string.main_game);
		mTextviewArray[1] = getString(R.string.main_gift);
		mTextviewArray[2] = getString(R.string.main_information);
		mTextviewArray[3] = getString(R.string.main_user);
		int count = fragmentArray.length;
		// For i = 0..3, builds a tab tagged with its title, with getTabItemView(i) as indicator
		// and fragmentArray[i] as content, which the host instantiates.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮之间的分隔线
			mTabHost.getTabWidget().setDividerDrawable(R.color.white);
		}

		// Records one statistics event per tab switch; tabId is the tag given to newTabSpec, so
		// matching the title picks the event id.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (mTextviewArray[0].equals(tabId)) {
					StatService.onEvent(MainActivity.this, "id_game",
							mTextviewArray[0], 1);
				} else if (mTextviewArray[1].equals(tabId)) {
					StatService.onEvent(MainActivity.this, "id_gift",
							mTextviewArray[1], 1);
				} else if (mTextviewArray[2].equals(tabId)) {
					StatService.onEvent(MainActivity.this, "id_information",
							mTextviewArray[2], 1);
				} else if (mTextviewArray[3].equals(tabId)) {
					StatService.onEvent(MainActivity.this, "id_user",
							mTextviewArray[3], 1);
				}
			}
		});

	}

	// 给Tab按钮设置图标
	private View getTabItemView(final int index) {
		// Inflates one indicator without a parent; for example, index 3 gives
		// selector_home_tab_img7, the main_user title and a home_tab_02 underline.
		View view = layoutInflater.inflate(R.layout.item_home_tab, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		View line = (View) view.findViewById(R.id.line);
		line.setBackgroundResource(lineArray[index]);
		return view;
	}

	private void pushSwitch() {
		// Push tags are registered only while the stored push switch is on.
		boolean push_switch = PreferencesUtil.getPushSwitch();
		if (push_switch) {
			Utils.getTagsList(channelValue);
		}
	}

	public void onBackPressed() {
		// Replaces the default back behaviour with a confirm dialog; the negative button only
		// dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tips));
		builder.setMessage(getString(R.string.sure_to_exit_the_app));
		builder.setNegativeButton(getString(R.string.no), null);
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent pauseAll = new Intent(MainActivity.this,
								DownloadService.class);
						// Sends operation code 106 to DownloadService before finishing, so
						// downloads get this command as the app closes.
						pauseAll.putExtra("download_operation", 106);
						startService(pauseAll);
						finish();
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the advert's url in WebViewActivity; advertModel is set in onBoardCast at the same
		// time the banner is made visible.
		case R.id.iv_advert:
			Intent wes = new Intent(MainActivity.this, WebViewActivity.class);
			wes.putExtra("url", advertModel.getUrl());
			wes.putExtra("title", advertModel.getTitle());
			startActivity(wes);
			StatService.onEvent(MainActivity.this, "id_advert",
					advertModel.getTitle(), 1);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.iv_close:
			// Hides the image, the close button and the container together, as the timed
			// WHAT_ClOSE_ADVERT message does.
			advert.setVisibility(View.GONE);
			closeImage.setVisibility(View.GONE);
			rl_advert.setVisibility(View.GONE);
			break;
		case R.id.img_user_face:
			Intent we = new Intent(MainActivity.this, WebViewActivity.class);
			// Appends the user's uid to the query string when a user is loaded; if getUid throws,
			// the trace is printed and id stays null.
			if (ITMOAppliaction.userModel != null) {
				String id = null;
				try {
					id = ITMOAppliaction.userModel.getUid();
				} catch (Exception e) {
					e.printStackTrace();
				}
				we.putExtra("url", "http://wiki.example/m/?momo_uid=" + id);
			} else {
				we.putExtra("url", "http://wiki.example/m/?momo_uid=");
			}
			we.putExtra("title", getString(R.string.main_wiki));
			startActivity(we);
			StatService.onEvent(MainActivity.this, "id_wiki",
					getString(R.string.main_wiki), 1);
			break;
		case R.id.et_main_search:
			// Hides the soft keyboard before leaving this screen.
			InputMethodManager imm12 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm12.hideSoftInputFromWindow(et_main_search.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			Intent intents = new Intent(this, SearchActivity.class);
			// Passes the current tab index as "type", the keyword list, and the trimmed box text,
			// which is the keyword the rotation is currently showing.
			current = mTabHost.getCurrentTab();
			intents.putExtra("type", current);
			intents.putStringArrayListExtra("game_list",
					(ArrayList<String>) gameList);
			intents.putExtra("game", et_main_search.getText().toString().trim());
			startActivity(intents);
			break;
		case R.id.iv_title_search:
			// Opens the code scanner screen.
			Intent i = new Intent(MainActivity.this, CaptureActivity.class);
			startActivity(i);
			break;
		case R.id.lay_download:
			Intent intent = new Intent(this, AdminActivity.class);
			intent.putExtra("appUpdateCount", appUpdateCount);
			startActivity(intent);
			overridePendingTransition(R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Applies any tab that was requested through currentTab while this activity was away.
		defaultCurrentTab();

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void onDestroy() {
		// Each WHAT_TIP message reposts itself, so removing it here stops the rotation loop.
		handler.removeMessages(WHAT_TIP);
		super.onDestroy();
	}

	/**
	 * Consumes the request: with currentTab = 2, tab 2 is selected and currentTab goes back to -1,
	 * so later resumes leave the user's choice alone.
	 */
	public void defaultCurrentTab() {
		System.out.println("defaultCurrentTab===" + currentTab);
		if (currentTab != -1) {
			mTabHost.setCurrentTab(currentTab);
			currentTab = -1;
		}
	}

	public void getAppUpdate() {
		// Both requests answer asynchronously in onBoardCast: the version list sets appUpdateCount
		// and the tip request fills gameList.
		CommandHelper.getGameVersion(aq, this, this);
		CommandHelper.getTip(aq, this);
	}

	public void updateCountNotice() {
		// A positive count posts the notification with that number; zero cancels notification id
		// 0.
		if (appUpdateCount > 0) {
			showNotification(String.valueOf(appUpdateCount));
		} else {
			clearNotification();
		}
	}

	public void updateCountTextView() {
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
		LinearLayout ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		// INVISIBLE, not GONE, keeps the badge's space in the layout when the count is zero.
		if (appUpdateCount > 0) {
			ll_notice.setVisibility(View.VISIBLE);
			tv_notice.setText(String.valueOf(appUpdateCount));
		} else {
			ll_notice.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// what 1000 with any params re-runs both update requests.
		if (what == 1000 && params.length > 0) {
			getAppUpdate();
		}
		if (what == 1 && params.length > 0) {
			params[0].equals(CommandHelper.URL_INIT);
		}
		// For the game-version result, params[0] holds the list and params[1] the URL key, the
		// reverse of the advert and tip results.
		if (what == 1 && params.length > 0
				&& params[1] != null
				&& params[1].equals(CommandHelper.URL_GAME_VERSION)) {
			List<AppUpdateModel> temp = (List<AppUpdateModel>) params[0];
			// For example, a list of 3 models makes the badge show "3"; the notification is posted
			// only if the game-update preference is on.
			appUpdateCount = temp.size();
			updateCountTextView();
			if (PreferencesUtil.getGameUpdate()) {
				updateCountNotice();
			}
		}
		if (what == 1 && params.length > 0
				&& params[0].equals(CommandHelper.URL_INFORMATION_ADVERT)) {
			// The banner is shown, and the close message is scheduled after advertModel.getTime()
			// milliseconds.
			advertModel = (AdvertModel) params[1];
			PhotoUtil.displayWidthsImage(advertModel.getImg(), advert);
			rl_advert.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(WHAT_ClOSE_ADVERT,
					advertModel.getTime());
		}

		if (what == 1 && params.length > 0
				&& params[0].equals(CommandHelper.URL_GETTIP)) {
			// The first keyword is shown at once, and the first WHAT_TIP starts the rotation.
			gameList = (List<String>) params[1];
			et_main_search.setText(gameList.get(0));
			// 更新搜索框关键字
			handler.sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);

		}

	}

	/**
	 * Created on the main thread, so messages run on the UI thread. WHAT_TIP sets a random
	 * keyword, then WHAT_TIP is posted back to this handler with a delay of scrollInterval. That
	 * keeps setText on the UI thread and repeats the rotation every 5 seconds.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_ClOSE_ADVERT:
				advert.setVisibility(View.GONE);
				closeImage.setVisibility(View.GONE);
				rl_advert.setVisibility(View.GONE);
				break;
			case WHAT_TIP:
				// nextInt(size) returns an index in [0, size); with 4 keywords it picks 0 to 3, so
				// the same keyword can appear twice in a row.
				String gameName = gameList.get(new Random().nextInt(gameList
						.size()));
				et_main_search.setText(gameName);
				handler.sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);
				break;
			}
		};
	};

	// 显示notification
	private void showNotification(String num) {
		// Builds a RemoteViews layout with a title, the count text and the logo; the notification
		// clears itself when tapped and lights the blue LED for 5000 ms.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_download);
		notification.contentView = contentView;
		notification.contentView.setTextViewText(R.id.title, "应用更新");
		notification.contentView.setTextViewText(R.id.tv_info, "您有" + num
				+ "款应用更新!");
		notification.icon = R.drawable.ic_app_logo;
		notification.contentView.setImageViewResource(R.id.image,
				R.drawable.ic_app_logo);
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;// 点击通知后自动清除
		notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;// 使用LED灯提示
		notification.defaults = android.app.Notification.DEFAULT_LIGHTS;// 使用默认的灯光
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		// Tapping the notification opens AppUpdateActivity.
		Intent notificationIntent = new Intent(this, AppUpdateActivity.class);
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, "应用更新", "您有" + num + "款应用更新!",
				contentItent);
		// Uses the fixed id 0, so a new count replaces the old notification, and clearNotification
		// cancels this same one.
		notificationManager.notify(0, notification);
	}

	// 清楚notification
	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	private void getUserInfo() {
		// CommandHelper.init receives this activity and aq; initView calls this after aq is
		// created.
		CommandHelper.init(this, aq);
	}

	public void setUserFace() {
		Bitmap bitmap;
		// A locally stored icon URI wins and is shown as a round bitmap, falling back to icon_itmo
		// if decoding returns null. Without one, icon_user_face is used when no user is loaded,
		// otherwise the user's icon URL is loaded. If that URL is empty, the image is left
		// unchanged.
		if (!TextUtils.isEmpty(PreferencesUtil.getIconLocal())) {
			bitmap = PhotoUtil.decodeUriAsBitmap(this, Uri.parse(PreferencesUtil
					.getIconLocal()));
			if (bitmap == null) {
				img_user_face.setImageResource(R.drawable.icon_itmo);
			} else {
				img_user_face.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
			}

		} else {
			if (ITMOAppliaction.userModel == null) {
				img_user_face.setImageResource(R.drawable.icon_user_face);
			} else {
				if (!TextUtils.isEmpty(ITMOAppliaction.userModel.getIcon())) {
					PhotoUtil.loadPhoto(ITMOAppliaction.userModel.getIcon(),
							img_user_face);
				}

			}
		}
	}

	/**
	 * Runs a first-run walkthrough: tapping iv_guidance2 swaps the picture and selects tab 1;
	 * tapping iv_guidance3 shows the gift layout, selects tab 2 and sets flag. Only after that
	 * does a tap on the whole view remove the overlay and clear the guidance preference, so it
	 * does not come back.
	 */
	public static class GuidanceFragment extends Fragment {
		private LinearLayout LineaerGuidanceGift;
		private ImageView ImageGuidance, ImageGift, ImagePost;
		/**
		 * Becomes true at the last step; until then, taps on the background do nothing.
		 */
		private boolean flag = false;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_guidance, null);
			LineaerGuidanceGift = (LinearLayout) view
					.findViewById(R.id.ll_gif_guidance);
			ImageGuidance = (ImageView) view.findViewById(R.id.iv_guidance);
			ImageGift = (ImageView) view.findViewById(R.id.iv_guidance2);
			ImagePost = (ImageView) view.findViewById(R.id.iv_guidance3);
			ImageGift.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageGuidance.setImageResource(R.drawable.ic_guidance_post);
					ImageGift.setVisibility(View.INVISIBLE);
					ImagePost.setVisibility(View.VISIBLE);
					((MainActivity) getActivity()).mTabHost.setCurrentTab(1);
				}
			});
			ImagePost.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageGift.setVisibility(View.INVISIBLE);
					ImagePost.setVisibility(View.INVISIBLE);
					ImageGuidance.setVisibility(View.INVISIBLE);
					LineaerGuidanceGift.setVisibility(View.VISIBLE);
					flag = true;
					((MainActivity) getActivity()).mTabHost.setCurrentTab(2);

				}
			});
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag) {
						((MainActivity) getActivity()).hideTheAssert();
						// Clearing the preference after removal means the next onCreate requests
						// the advert instead of adding the overlay.
						PreferencesUtil.SetGuidance(false);
					}

				}
			});
			return view;
		}
	}

	private void hideTheAssert() {
		// Removes the overlay held in detailsAssertFragment through the same FragmentManager that
		// added it in onCreate.
		getFragmentManager().beginTransaction().remove(detailsAssertFragment)
				.commit();
	}
}
