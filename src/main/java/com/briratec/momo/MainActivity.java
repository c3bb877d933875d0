/*
 * Runs the app's main screen: a title bar with download, search and user-face buttons above a tab
 * host holding three fragment tabs. onCreate builds the views, stores the install channel read
 * from manifest metadata, starts push work (setting channel tags if not yet bound), and starts a
 * silent update check plus an app-update request. Replies arrive through onBoardCast, which stores
 * the pending update count in appUpdateCount; that count then drives the title badge and, when the
 * preference allows, a status-bar notification. Other code can set the static currentTab so the
 * next onResume switches to that tab once.
 */
package com.briratec.momo;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.fragment.GameNewFragment;
import com.briratec.momo.fragment.InformationFragment;
import com.briratec.momo.fragment.NewWallpaperFragment;
import com.briratec.momo.fragment.WeItmoFragment;
import com.briratec.momo.model.AppUpdateModel;
import com.briratec.momo.model.ChannelItem;
import com.briratec.momo.model.ChannelManage;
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

public class MainActivity extends ITMOBaseActivity implements View.OnClickListener {
	private FragmentTabHost mTabHost;
	/**
	 * Pending tab index for the next onResume; -1 means no switch, and defaultCurrentTab resets it
	 * to -1 after applying it.
	 */
	public static int currentTab = -1;
	/**
	 * The four tab arrays are parallel by index: entry i of each supplies the fragment, icon
	 * selector, label and underline colour of tab i, so they must stay the same length and order.
	 */
	private Class<?> fragmentArray[] = { GameNewFragment.class,
			NewWallpaperFragment.class, InformationFragment.class };
	private int mImageViewArray[] = { R.drawable.selector_home_tab_img1,
			R.drawable.selector_home_tab_img3, R.drawable.selector_home_tab_img4 };
	/**
	 * Filled from string resources in initView; the same strings are the tab ids that onTabChanged
	 * matches to pick the statistics event.
	 */
	private String mTextviewArray[] = new String[3];
	private int lineArray[] = { R.color.home_tab_01,
			R.color.home_tab_03, R.color.home_tab_04 };
	private LayoutInflater layoutInflater;
	private AQuery aq;
	/**
	 * Size of the last app-update list received in onBoardCast; zero hides the badge and cancels
	 * the notification, and the value is handed to AdminActivity.
	 */
	private int appUpdateCount;
	
	private ImageView img_user_face;
	
	private View viewTitle;
	private LinearLayout lay_download;
	private RelativeLayout titleSearch;
	private EditText et_main_search;
	private String channelValue;

	/**
	 * Tab index at the moment search is opened, sent to SearchActivity as the "type" extra.
	 */
	private int current;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();

		//推送集成
		try {
			// Reads the channel name from manifest metadata and saves it in preferences; if the
			// package lookup throws, channelValue stays null and that null is what the tag step
			// below receives.
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channelValue = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
			PreferencesUtil.setChannel(channelValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Push: 以apikey的方式登录
		PushManager.startWork(ITMOAppliaction.getInstance(),
				0,
				Utils.getMetaValue(this, "api_key"));

		// Tags are set only while the push binding is not yet recorded, so they go out once rather
		// than on every launch.
		if (!Utils.hasBind(this)) {
			// 设置标签
			List<String> tags = Utils.getTagsList(channelValue);
			PushManager.setTags(this, tags);
		}

		// Update check with toasts off, so it runs silently at start-up.
		UpdateHelper helper = new UpdateHelper(this,new ITMOUpdateProperty(this),null);
		helper.setShowToast(false);
		helper.startUpdate();
		CommonUtil.getLanguage();
		//刚打开时调用应用更新接口
		getAppUpdate();
		//自定义Notification布局
		Resources resource = this.getResources();
		// The layout and view ids below are looked up by name at run time, and getIdentifier
		// returns 0 for any name it cannot find.
		String pkgName = this.getPackageName();
		// 推送 设置回调的Notification
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				this.getApplicationContext(), resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("iv_notification_icon", "id", pkgName), // 自定义Notification图标ResId
				resource.getIdentifier("tv_notification_title", "id", pkgName), // 自定义Notification标题的TextView的ResId
				resource.getIdentifier("tv_notification_content", "id", pkgName)); // 自定义Notification显示内容的TextView的ResId
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);// 设置自定义Notification点击消失
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND//设置通知的声音、震动等默认属性，此处表示默认通知声音和震动
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);//通知栏的小图标设置，这里以app图标为小图标
		cBuilder.setLayoutDrawable(resource.getIdentifier("ic_app_logo",
				"drawable", pkgName));
		PushManager.setDefaultNotificationBuilder(this, cBuilder);
	}

	private void initView() {
		aq = new AQuery(this);
		viewTitle = findViewById(R.id.include_main_title);
		lay_download = (LinearLayout) viewTitle.findViewById(R.id.lay_download);
		lay_download.setOnClickListener(this);
		titleSearch = (RelativeLayout) viewTitle.findViewById(R.id.rl_main_title_search);
		titleSearch.setOnClickListener(this);
		et_main_search = (EditText) viewTitle.findViewById(R.id.et_main_search);
		et_main_search.setOnClickListener(this);
		// Not focusable, so a tap brings up no keyboard and instead reaches onClick, which opens
		// SearchActivity.
		et_main_search.setFocusable(false);
		img_user_face = (ImageView) viewTitle.findViewById(R.id.img_user_face);
		img_user_face.setOnClickListener(this);
		AnimationUtils.addTouchDrak(img_user_face);
		getUserInfo();
		
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; fragments are placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTextviewArray[0] = getString(R.string.main_game);
		mTextviewArray[1] = getString(R.string.main_Wallpaper);
		mTextviewArray[2] = getString(R.string.main_information);

		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// The tab id is the visible label, so renaming a label string also changes which
			// branch of onTabChanged fires.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().setDividerDrawable(R.color.white);
		}

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each tab switch reports one statistics event named after the selected tab.
				if(mTextviewArray[0].equals(tabId)){
					StatService.onEvent(MainActivity.this, "id_game", mTextviewArray[0], 1);
				}else if(mTextviewArray[1].equals(tabId)){
					StatService.onEvent(MainActivity.this, "id_wallpaper", mTextviewArray[1], 1);
				}else if(mTextviewArray[2].equals(tabId)){
					StatService.onEvent(MainActivity.this, "id_information", mTextviewArray[2], 1);
				}
			}
		});
	}

	/**
	 * Builds one tab indicator from the parallel arrays at the given index; an index beyond their
	 * length throws.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.item_home_tab, null);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		View line = view.findViewById(R.id.line);
		line.setBackgroundResource(lineArray[index]);
		return view;
	}

	/**
	 * Back asks for confirmation instead of leaving; "no" just dismisses, while "yes" asks
	 * DownloadService to pause all downloads and then finishes.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tips));
		builder.setMessage(getString(R.string.sure_to_exit_the_app));
		builder.setNegativeButton(getString(R.string.no), null);
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// 退出前暂停全部下载
						Intent pauseAll = new Intent(MainActivity.this, DownloadService.class);
						// The operation code DownloadService reads from this extra to select the
						// pause-all action.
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
		case R.id.img_user_face:
			Intent weItmo = new Intent(this, WeItmoFragment.class);
			startActivity(weItmo);
			StatService.onEvent(this, "id_wiki", getString(R.string.main_wiki), 1);
			break;
		case R.id.et_main_search:
			// Hides any keyboard before leaving for the search screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_main_search
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intents = new Intent(this,SearchActivity.class);
			// The current tab index tells SearchActivity which section the search belongs to.
			current = mTabHost.getCurrentTab();
			intents.putExtra("type",current);
			startActivity(intents);
			break;
		case R.id.lay_download:
			Intent intent = new Intent(MainActivity.this, AdminActivity.class);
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
		// Applies a tab requested by other code while this screen was hidden.
		defaultCurrentTab();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void defaultCurrentTab() {
		System.out.println("defaultCurrentTab===" + currentTab);
		// Runs once per request: after switching, the reset means later resumes keep the user's
		// own tab.
		if (currentTab != -1) {
			mTabHost.setCurrentTab(currentTab);
			currentTab = -1;
		}
	}

	// 应用更新
	public void getAppUpdate() {
		CommandHelper.getGameVersion(aq, this, this);
	}

	/**
	 * A count of 3 shows a notification reading that 3 apps have updates; 0 removes it.
	 */
	public void updateCountNotice() {
		if (appUpdateCount > 0) {
			showNotification("" + appUpdateCount);
		} else {
			clearNotification();
		}
	}

	/**
	 * Shows the title badge with the count when above zero; INVISIBLE rather than GONE keeps the
	 * layout space.
	 */
	public void updateCountTextView() {
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
		LinearLayout ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		if (appUpdateCount > 0) {
			ll_notice.setVisibility(View.VISIBLE);
			tv_notice.setText("" + appUpdateCount);
		} else {
			ll_notice.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Dispatches network and app events by what and params. For what 1 with the tag URL in
	 * params[0], params[1] holds tag names and params[3] the tag type; the stored channel table is
	 * always emptied and then refilled, but only "tag_game" produces items, so other types leave
	 * it empty. Example: names ["A","B"] become items (1,"A",1,1,"game") and (2,"B",2,1,"game").
	 * What 1000 repeats the app-update request.
	 */
	@Override
	public void onBoardCast(int what, Object... params) {
			if (what == 1 && params.length > 0
					&& params[0].equals("http://mobile.briratec.com/keyword/tagShow?num=%d&type=%s")) {
			List<String> temp2 = (List<String>) params[1];
				ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
					if(params[3].equals("tag_game")){
					for(int i = 0;i<temp2.size();i++){
						userChannelList.add(new ChannelItem(i+1,temp2.get(i),i+1,
								1, "game"));
					}
					}
				ChannelManage.getManage(ITMOAppliaction
						.getInstance().getSQLHelper()).deleteAllChannel();
				ChannelManage.getManage(ITMOAppliaction
						.getInstance().getSQLHelper()).saveUserChannel(
						userChannelList);
			}
			if(what == 1000 && params.length >0){
				getAppUpdate();
			}
				if(what == 1 && params.length > 0 && params[0].equals("http://mobile.briratec.com/user/init")){
				}
			
				// For the game-version reply the list sits in params[0] and the URL in params[1];
				// the badge is always refreshed, but the notification only when the game-update
				// preference is on.
				if(what == 1 && params.length > 0 && params[1]!=null && params[1].equals(CommandHelper.URL_GAME_VERSION)){
							List<AppUpdateModel> temp = (List<AppUpdateModel>) params[0];
								appUpdateCount = temp.size();
								updateCountTextView();
								if (PreferencesUtil.getGameUpdate()) {
									updateCountNotice();
								}
						}
			}

	/**
	 * Uses notification id 0, the same id clearNotification cancels, so each new count replaces
	 * the previous notification; tapping it opens AppUpdateActivity and the blue LED stays on for
	 * 5000 ms.
	 */
	private void showNotification(String num) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();

		notification.contentView = new RemoteViews(this.getPackageName(),
				R.layout.notification_download);
		notification.contentView.setTextViewText(R.id.title, "应用更新");
		notification.contentView.setTextViewText(R.id.tv_info, "您有" + num
				+ "款应用更新!");
		notification.icon = R.drawable.ic_app_logo;
		notification.contentView.setImageViewResource(R.id.image,
				R.drawable.ic_app_logo);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notification.defaults = Notification.DEFAULT_LIGHTS;

		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		Intent notificationIntent = new Intent(this, AppUpdateActivity.class);
		PendingIntent contentItent = PendingIntent
				.getActivity(this, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(this, "应用更新", "您有" + num + "款应用更新!",
				contentItent);
		notificationManager.notify(0, notification);
	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

		private void getUserInfo() {
			CommandHelper.init(aq, this);
		}
		
		/**
		 * Chooses the title-bar face: a locally saved icon URI wins, decoded and cropped round,
		 * falling back to the default icon if decoding gives null; without one, no logged-in user
		 * shows the default face, a user with an icon URL has it loaded, and a user with an empty
		 * icon leaves the image unchanged.
		 */
		public void setUserFace() {
			if (!TextUtils.isEmpty(PreferencesUtil.getIconLocal())) {
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, Uri.parse(PreferencesUtil.getIconLocal()));
				if (bitmap == null) {
					img_user_face.setImageResource(R.drawable.icon_itmo);
				} else {
					img_user_face.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
				}
			} else{
				if(ITMOAppliaction.userModel == null){
					img_user_face.setImageResource(R.drawable.icon_user_face);
				}else{
				if(!TextUtils.isEmpty(ITMOAppliaction.userModel.getIcon())){
					PhotoUtil.loadPhoto(ITMOAppliaction.userModel.getIcon(), img_user_face);
				}
				}
			}
	    }
		
}
