/*
 * Runs a settings screen with three on/off switches for Wi-Fi lock, push notifications and game
 * updates, each kept in preferences. It also shows and clears the cache, runs a manual update
 * check, and links to feedback, a help page and the about screen. onCreate calls doInitFindView to
 * bind views, wire clicks and paint each switch from its stored value, then doInitData to set
 * context and aq and show the cache size. Each switch click reads the stored value, flips it,
 * repaints the switch and writes the value back.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.FileOptionUtils;
import com.briratec.momo.utils.ITMOUpdateProperty;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.utils.UmengPushUtil;
import com.briratec.momo.utils.UpdateHelper;

/**
 * 设置页
 * */
@SuppressLint("ResourceAsColor")
public class AdminActivity extends ITMOBaseActivity implements OnClickListener {

	private Context context;
	private AQuery aq;
	private LinearLayout lay_item6;
	private LinearLayout lay_item7;
	private LinearLayout lay_item8;
	private LinearLayout lay_item10;
	private LinearLayout lay_item11;
	private LinearLayout lay_item12;
	private LinearLayout lay_data_clean;
	private LinearLayout lay_question;
	private TextView tv_data_size;
	private LinearLayout ly_title;
	
	private LinearLayout ll_lock;
	private LinearLayout ll_locks;
	private LinearLayout ll_lockss;

	private TextView tvLay;
	private LinearLayout lay_back;

	private TextView tv_open;
	private TextView tv_off;
	private TextView tv_opens;
	private TextView tv_offs;
	private TextView tv_openss;
	private TextView tv_offss;
	
	private TextView tv_version;

	/**
	 * Each switch is two labels and a row: the label for the current state gets SWITCH_OPEN
	 * (transparent), the other gets SWITCH_CLOSE, and the row takes BG_SWITCH_OPEN or
	 * BG_SWITCH_CLOSE.
	 */
	private final int SWITCH_OPEN = R.color.transparent;
	private final int SWITCH_CLOSE = R.drawable.button_circle_white;
	/**
	 * Computed from the theme when the activity instance is created, so a later theme change only
	 * shows in a new instance.
	 */
	private final int BG_SWITCH_OPEN = UIUtils.getBgTheme30();
	private final int BG_SWITCH_CLOSE = R.drawable.button_circle_gay_dark_30;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 99 is the only message acted on; it ends the progress dialog opened by the update
			// check.
			if (msg.what == 99) {
				closeProgressDialog();
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_admin);
		doInitFindView();
		doInitData();

	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		
		tv_data_size = (TextView) this.findViewById(R.id.tv_data_size);
		lay_item6 = (LinearLayout) this.findViewById(R.id.lay_item6);
		lay_item7 = (LinearLayout) this.findViewById(R.id.lay_item7);
		lay_item8 = (LinearLayout) this.findViewById(R.id.lay_item8);
		lay_item10 = (LinearLayout) this.findViewById(R.id.lay_item10);
		lay_item11 = (LinearLayout) this.findViewById(R.id.lay_item11);
		lay_item12 = (LinearLayout) this.findViewById(R.id.lay_item12);
		lay_data_clean = (LinearLayout) this.findViewById(R.id.lay_data_clean);
		lay_question = (LinearLayout) this.findViewById(R.id.lay_question);
		
		ll_lock = (LinearLayout) this.findViewById(R.id.ll_lock);
		ll_locks = (LinearLayout) this.findViewById(R.id.ll_locks);
		ll_lockss = (LinearLayout) this.findViewById(R.id.ll_lockss);
		
		tv_open = (TextView) this.findViewById(R.id.tv_open);
		tv_off = (TextView) this.findViewById(R.id.tv_off);
		tv_opens = (TextView) this.findViewById(R.id.tv_opens);
		tv_offs = (TextView) this.findViewById(R.id.tv_offs);
		tv_openss = (TextView) this.findViewById(R.id.tv_openss);
		tv_offss = (TextView) this.findViewById(R.id.tv_offss);
		
		tv_version = (TextView) this.findViewById(R.id.tv_version);

		lay_item6.setOnClickListener(this);
		lay_item7.setOnClickListener(this);
		lay_item8.setOnClickListener(this);
		lay_item10.setOnClickListener(this);
		lay_item11.setOnClickListener(this);
		lay_item12.setOnClickListener(this);
		lay_data_clean.setOnClickListener(this);
		lay_question.setOnClickListener(this);
		
		ll_lock.setOnClickListener(this);
		ll_locks.setOnClickListener(this);
		ll_lockss.setOnClickListener(this);

		lay_back = (LinearLayout) this.findViewById(R.id.lay_back);
		tvLay = (TextView) this.findViewById(R.id.tv_title);
		tvLay.setText("设置");
		lay_back.setOnClickListener(this);
		
		// These read the stored switch values and paint the views, so they must follow the view
		// lookups above.
		initWifiLock();
		initPush();
		initAppUpdate();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			// An empty version hides the label; if the package lookup throws, the label keeps its
			// layout visibility.
			if(!TextUtils.isEmpty(version)){
				tv_version.setVisibility(View.VISIBLE);
				tv_version.setText("当前版本号："+version);
			}else{
				tv_version.setVisibility(View.GONE);
			}
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
	}

	private void initWifiLock(){
		boolean isopen = PreferencesUtil.getWifiLock();
		setWifiStatus(isopen);
	}
	
	private void initPush() {
		// Push is stored as a closed flag, so setPushStatus takes the inverse of what the other
		// two setters take.
		boolean isClose = UmengPushUtil.getUmengPushCloseState(this);
		setPushStatus(isClose);
	}
	
	private void initAppUpdate(){
		boolean isopen = PreferencesUtil.getGameUpdate();
		setGameUpdateStatus(isopen);
	}

	@Override
	public void doInitData() {
		// context and aq are first set here; the start-activity clicks and getAppUpdate use them,
		// so this must run before any click is handled.
		context = this;
		aq = new AQuery(context);
		setCacheSize();
	}
	
	private void setCacheSize() {
		// The cache is two directories, the image disk cache and the app's internal files
		// directory, and the label shows their summed size.
		long imageSize = FileOptionUtils.getDirSizeByLong(PhotoUtil.getDiskPath());
		long detailSize = FileOptionUtils.getDirSizeByLong(ITMOAppliaction.getInstance().getFilesDir().toString());
		String totalSize = FileOptionUtils.byte2FitMemorySize(detailSize + imageSize);
		tv_data_size.setText(totalSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.lay_back:
			finish();
			this.overridePendingTransition(R.anim.download_in_left,R.anim.download_out_left);
			break;
		case R.id.ll_lockss:
			//游戏更新
			selectAppUpdate();
			break;
		case R.id.ll_locks:
			// 点击切换推送通知状态
			seletePushStatus();
			break;
		case R.id.ll_lock:
			// 点击切换WiFi锁状态
			selectWifiLock();
			break;
		// 清理缓存
		case R.id.lay_data_clean:
			// Sizes are taken before deleting, and each counts only if its deleteFilesInDir
			// returned true. Example: 3 MB of images deleted and 1 MB of files whose deletion
			// returned false reports 3 MB.
			long imageSize = FileOptionUtils.getDirSizeByLong(PhotoUtil.getDiskPath());
			long detailSize = FileOptionUtils.getDirSizeByLong(ITMOAppliaction.getInstance().getFilesDir().toString());
			boolean isImageDelete = FileOptionUtils.deleteFilesInDir(PhotoUtil.getDiskPath());
			boolean isDetailDelete = FileOptionUtils.deleteFilesInDir(ITMOAppliaction.getInstance().getFilesDir().toString());
			long totalSize = 0;
			if (isImageDelete) {
				totalSize = totalSize + imageSize;
			}
			if (isDetailDelete) {
				totalSize = totalSize + detailSize;
			}
			// Zero means nothing was counted as freed: each directory was either empty or its
			// deletion returned false.
			if (totalSize == 0) {
				ToastUtil.showShort(AdminActivity.this, "缓存清理干净啦~");
			}else{
				String delteSize = FileOptionUtils.byte2FitMemorySize(totalSize);
				ToastUtil.showShort(AdminActivity.this, "清除了"+delteSize+"缓存");
			}
			// Measures again so the label shows what remains, including files that were not
			// removed.
			setCacheSize();
			break;
		case R.id.lay_item7: // 版本更新
			showProgressDialog("版本检测中...");
			// The handler is passed in so the update flow can close the dialog opened above by
			// sending message 99.
			UpdateHelper helper = new UpdateHelper(this, new ITMOUpdateProperty(this), handler);
			helper.setShowToast(true);
			helper.startUpdate();
			break;
		case R.id.lay_item6:
			Intent intent6 = new Intent();
			intent6.setClass(context, SuggestionsActivity.class);
			context.startActivity(intent6);
			break;
		case R.id.lay_question:
			Intent problem_intent = new Intent(this, WebViewActivity.class);
			problem_intent.putExtra("url", "http://mobile.app.example/post2/view_130?id=23558&type=gonglue");
			problem_intent.putExtra("title", getString(R.string.user_problem));
			startActivity(problem_intent);
			break;
		case R.id.lay_item12: // 关于
			Intent intent7 = new Intent();
			intent7.setClass(context, AboutActivity.class);
			context.startActivity(intent7);
			break;
		}
	}

	/**
	 * 切换是否接收推送
	 */
	private void seletePushStatus() {
		// The stored value is the close state. After flipping, true unregisters push and records
		// it as closed; false registers it again. The preference receives the same flipped close
		// state.
		boolean isClose = UmengPushUtil.getUmengPushCloseState(this);
		if (isClose) {
			isClose = false;
		} else {
			isClose = true;
		}
		setPushStatus(isClose);
		// This write happens before registration changes, so the preference follows the flipped
		// close state even though registration is changed after it.
		PreferencesUtil.setPushSwitch(isClose);
		if (isClose) {
			ITMOAppliaction.unRegisterUmeng();
			UmengPushUtil.setUmengPushIsClose(true);
		} else {
			ITMOAppliaction.registerUmeng();
			UmengPushUtil.setUmengPushIsClose(false);
		}
	}
	
	/**
	 * 切换WiFi锁状态
	 */
	private void selectWifiLock() {
		// The switch is repainted first and the flipped value stored next, so the next read by
		// initWifiLock or this method sees the new state.
		boolean isOpen = PreferencesUtil.getWifiLock();
		if(isOpen){
			isOpen = false;
		}else{
			isOpen = true;
		}
		setWifiStatus(isOpen);
		PreferencesUtil.setWifiLock(isOpen);
	}
	
	/**
	 * 切换应用版本更新状态
	 */
	private void selectAppUpdate() {
		// Same flip-and-store order as selectWifiLock, applied to the game update preference.
		boolean isAppUpdate = PreferencesUtil.getGameUpdate();
		if(isAppUpdate){
			isAppUpdate = false;
		}else{
			isAppUpdate = true;
		}
		setGameUpdateStatus(isAppUpdate);
		PreferencesUtil.setGameUpdate(isAppUpdate);
	}
	
	/**
	 * 切换开关
	 * */
	private void setPushStatus(boolean isClose) {
		// The test is inverted because the argument is the closed flag: false means push is on and
		// gets the open style.
		if (!isClose) {
			tv_opens.setBackgroundResource(SWITCH_OPEN);
			tv_offs.setBackgroundResource(SWITCH_CLOSE);
			ll_locks.setBackgroundResource(BG_SWITCH_OPEN);
		} else {
			tv_opens.setBackgroundResource(SWITCH_CLOSE);
			tv_offs.setBackgroundResource(SWITCH_OPEN);
			ll_locks.setBackgroundResource(BG_SWITCH_CLOSE);
		}
	}
	
	private void setWifiStatus(boolean isOn){
		if (isOn) {
			tv_open.setBackgroundResource(SWITCH_OPEN);
			tv_off.setBackgroundResource(SWITCH_CLOSE);
			ll_lock.setBackgroundResource(BG_SWITCH_OPEN);
		} else {
			tv_open.setBackgroundResource(SWITCH_CLOSE);
			tv_off.setBackgroundResource(SWITCH_OPEN);
			ll_lock.setBackgroundResource(BG_SWITCH_CLOSE);
		}
	}
	
	private void setGameUpdateStatus(boolean isOn){
		// true paints the open style; the same mapping as setWifiStatus, on the third switch's
		// views.
		if (isOn) {
			tv_openss.setBackgroundResource(SWITCH_OPEN);
			tv_offss.setBackgroundResource(SWITCH_CLOSE);
			ll_lockss.setBackgroundResource(BG_SWITCH_OPEN);
		} else {
			tv_openss.setBackgroundResource(SWITCH_CLOSE);
			tv_offss.setBackgroundResource(SWITCH_OPEN);
			ll_lockss.setBackgroundResource(BG_SWITCH_CLOSE);
		}
	}
	
	// 判断版本号
	public void getAppUpdate() {
		// Uses aq and context set in doInitData, and passes this activity along with them.
		CommandHelper.getGameVersion(aq, this, context);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Event 1000 with at least one parameter starts a version check; other events and empty
		// parameter lists are ignored.
		if (what == 1000) {// 有新版本更新
			if (params.length > 0) {
				getAppUpdate();
			}
		}
	}
}
