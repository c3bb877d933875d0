/*
 * A settings screen that sends taps on twelve rows to other activities, to an app version check,
 * to a game-shortcut prompt and to three on/off switches: Wi-Fi lock, push tags and automatic game
 * updating. doInitFindView binds the views and listeners, then paints each switch from its stored
 * state. It runs from onCreate and again on every onResume, so the switches are re-read whenever
 * the screen returns. The Wi-Fi switch keeps its live state in the static DialogHelper.isOpen and
 * copies it to preferences, while the update switch reads and writes preferences directly. A badge
 * shows the pending update count, first from the launching intent and later from onBoardCast.
 */
package com.briratec.momo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.briratec.momo.model.AppUpdateModel;
import com.briratec.momo.push.Utils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.ITMOUpdateProperty;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.ShortcutUtils;
import com.briratec.momo.utils.UpdateHelper;

import java.util.List;

/**
 * @msg 升级项目 + 清理程序 +下载游戏 +下载铃声 +下载壁纸+反馈意见 + 检查版本+自动连接wifi
 *      + 更新游戏+消息推送+关于
 */
@SuppressLint("ResourceAsColor")
public class AdminActivity extends ITMOBaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * AQuery helper built on this activity in doInitData and passed to
	 * CommandHelper.getGameVersion when a version request is made.
	 */
	private AQuery aq;
	/**
	 * Set to this activity in doInitData; onClick starts activities through it, which works
	 * because onCreate runs doInitData before any click can arrive.
	 */
	private Context context;
	
	/**
	 * Pending game update count shown in the badge; it starts from the "appUpdateCount" intent
	 * extra and is replaced by the list size delivered to onBoardCast.
	 */
	private int appUpdateCount;
	
	/**
	 * Row labels; onTouch swaps the text color of rows 1 to 11 while they are pressed.
	 */
	private TextView tv_item1, tv_item2, tv_item3, tv_item4, tv_item5, tv_item6,
			tv_item7, tv_item8, tv_item9, tv_item10, tv_item11, tv_item12;
	/**
	 * Row icons; onTouch swaps rows 1 to 11 between their normal and selected drawables.
	 */
	private ImageView img_item1, img_item2, img_item3, img_item4, img_item5,
			img_item6, img_item7, img_item8, img_item9,img_item10,img_item11,
			img_item12;

	/**
	 * Row containers; doInitFindView sets this activity as both click and touch listener on each
	 * of them.
	 */
	private LinearLayout lay_item1, lay_item2, lay_item3, lay_item4, lay_item5,
			lay_item6, lay_item7, lay_item8,lay_item9,lay_item10,lay_item11,
			lay_item12;
	
	private LinearLayout lay_back;
	private TextView tvLay;
	/**
	 * Two halves of each switch. When a switch is on, the open half shows the "open" string on the
	 * highlight color; when it is off, the off half shows "off" on a darker grey. The inactive
	 * half is blanked and greyed. tv_open/tv_off is the Wi-Fi lock, tv_opens/tv_offs is push, and
	 * tv_openss/tv_offss is automatic game updating.
	 */
	private TextView tv_open,tv_opens,tv_openss,tv_game_shortcuts_open;
	private TextView tv_off,tv_offs,tv_offss,tv_game_shortcuts_off;
	private LinearLayout ll_lock,ll_locks,ll_lockss,ll_game_shortcuts;
	/**
	 * Badge container; updateCountNotice hides it when the count is zero or below.
	 */
	private LinearLayout ll_notice;
	private TextView tv_notice;
	
	/**
	 * Push switch halves: a tap on the open container turns push off, and a tap on the off
	 * container turns it on.
	 */
	private LinearLayout mLinearLayoutOpen,mLinearLayoutOff;
	
	/**
	 * Written by the two push cases in onClick; initWifiLock and initAppUpdate declare locals of
	 * the same name, which shadow this field.
	 */
	boolean isopen;
	
	/**
	 * Tags for the current channel, computed once when the activity object is built; the push
	 * switch adds or removes exactly this list.
	 */
	List<String> tagsList=Utils.getTagsList(PreferencesUtil.getChannel());

	/**
	 * Handler passed to UpdateHelper in the version-check case; a message whose what is 99
	 * dismisses the progress dialog that the case opened.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 99) {
				closeProgressDialog();
			}
		}
	};

	/**
	 * Views must be found before doInitData runs, because its updateCountNotice call uses
	 * ll_notice and tv_notice.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_admin);
		doInitFindView();
		doInitData();
	}

	/**
	 * Removes this activity from the shared activity manager's tracking when the activity is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ITMOActivityManager.getInstance().remove(this);
	}

	/**
	 * Called from onCreate and from every onResume, so the lookups, the listener setup and the
	 * switch painting all repeat each time the screen comes back.
	 */
	@Override
	public void doInitFindView() {
		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		tv_item3 = (TextView) findViewById(R.id.tv_item3);
		tv_item4 = (TextView) findViewById(R.id.tv_item4);
		tv_item5 = (TextView) findViewById(R.id.tv_item5);
		tv_item6 = (TextView) findViewById(R.id.tv_item6);
		tv_item7 = (TextView) findViewById(R.id.tv_item7);
		tv_item8 = (TextView) findViewById(R.id.tv_item8);
		tv_item9 = (TextView) findViewById(R.id.tv_item9);
		tv_item10 = (TextView) findViewById(R.id.tv_item10);
		tv_item11 = (TextView) findViewById(R.id.tv_item11);
		tv_item12 = (TextView) findViewById(R.id.tv_item12);

		img_item1 = (ImageView) findViewById(R.id.img_item1);
		img_item2 = (ImageView) findViewById(R.id.img_item2);
		img_item3 = (ImageView) findViewById(R.id.img_item3);
		img_item4 = (ImageView) findViewById(R.id.img_item4);
		img_item5 = (ImageView) findViewById(R.id.img_item5);
		img_item6 = (ImageView) findViewById(R.id.img_item6);
		img_item7 = (ImageView) findViewById(R.id.img_item7);
		img_item8 = (ImageView) findViewById(R.id.img_item8);
		img_item9 = (ImageView) findViewById(R.id.img_item9);
		img_item10 = (ImageView) findViewById(R.id.img_item10);
		img_item11 = (ImageView) findViewById(R.id.img_item11);
		img_item12 = (ImageView) findViewById(R.id.img_item12);

		lay_item1 = (LinearLayout) findViewById(R.id.lay_item1);
		lay_item2 = (LinearLayout) findViewById(R.id.lay_item2);
		lay_item3 = (LinearLayout) findViewById(R.id.lay_item3);
		lay_item4 = (LinearLayout) findViewById(R.id.lay_item4);
		lay_item5 = (LinearLayout) findViewById(R.id.lay_item5);
		lay_item6 = (LinearLayout) findViewById(R.id.lay_item6);
		lay_item7 = (LinearLayout) findViewById(R.id.lay_item7);
		lay_item8 = (LinearLayout) findViewById(R.id.lay_item8);
		lay_item9 = (LinearLayout) findViewById(R.id.lay_item9);
		lay_item10 = (LinearLayout) findViewById(R.id.lay_item10);
		lay_item11 = (LinearLayout) findViewById(R.id.lay_item11);
		lay_item12 = (LinearLayout) findViewById(R.id.lay_item12);
		
		ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
		ll_locks = (LinearLayout) findViewById(R.id.ll_locks);
		ll_lockss = (LinearLayout) findViewById(R.id.ll_lockss);
		tv_open=(TextView) findViewById(R.id.tv_open);
		tv_off=(TextView) findViewById(R.id.tv_off);
		tv_opens=(TextView) findViewById(R.id.tv_opens);
		tv_offs=(TextView) findViewById(R.id.tv_offs);
		tv_openss=(TextView) findViewById(R.id.tv_openss);
		tv_offss=(TextView) findViewById(R.id.tv_offss);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		
		
		
		mLinearLayoutOpen = (LinearLayout) findViewById(R.id.ll_push_open);
		mLinearLayoutOff = (LinearLayout) findViewById(R.id.ll_push_off);

		// The same activity handles every row's click, and onClick tells the rows apart by view
		// id.
		lay_item1.setOnClickListener(this);
		lay_item2.setOnClickListener(this);
		lay_item3.setOnClickListener(this);
		lay_item4.setOnClickListener(this);
		lay_item5.setOnClickListener(this);
		lay_item6.setOnClickListener(this);
		lay_item7.setOnClickListener(this);
		lay_item8.setOnClickListener(this);
		lay_item9.setOnClickListener(this);
		lay_item10.setOnClickListener(this);
		lay_item11.setOnClickListener(this);
		lay_item12.setOnClickListener(this);
		
		// The touch listener only changes the row's look and returns false, so the click listener
		// set above still fires.
		lay_item1.setOnTouchListener(this);
		lay_item2.setOnTouchListener(this);
		lay_item3.setOnTouchListener(this);
		lay_item4.setOnTouchListener(this);
		lay_item5.setOnTouchListener(this);
		lay_item6.setOnTouchListener(this);
		lay_item7.setOnTouchListener(this);
		lay_item8.setOnTouchListener(this);
		lay_item9.setOnTouchListener(this);
		lay_item10.setOnTouchListener(this);
		lay_item11.setOnTouchListener(this);
		lay_item12.setOnTouchListener(this);
		
		// Switch containers that react to taps; each one's case in onClick updates its own halves.
		ll_lock.setOnClickListener(this);
		ll_lockss.setOnClickListener(this);
		mLinearLayoutOpen.setOnClickListener(this);
		mLinearLayoutOff.setOnClickListener(this);

		// Back row and title bar; the title text is set here because the layout is shared.
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvLay.setText(getString(R.string.main_admin));
		lay_back.setOnClickListener(this);
		
		// These must follow the lookups above, since each one paints text views found there.
		initWifiLock();//初始化wifi锁
		initPush();//初始化推送
		initAppUpdate();//初始化更新游戏
		// Game-shortcut switch views are looked up and the container gets a click listener.
		ll_game_shortcuts=(LinearLayout) findViewById(R.id.ll_game_shortcuts);
		tv_game_shortcuts_off=(TextView) findViewById(R.id.tv_game_shortcuts_off);
		tv_game_shortcuts_open=(TextView) findViewById(R.id.tv_game_shortcuts_open);
		ll_game_shortcuts.setOnClickListener(this);
	}
	
	
	/**
	 * Copies the stored Wi-Fi lock flag into the static DialogHelper.isOpen, which selectWifiLock
	 * later treats as the current state, then paints the switch. For example, a stored true gives
	 * the open half the highlight color and the "open" text, and leaves the off half grey and
	 * blank.
	 */
	private void initWifiLock() {
		//wifi锁初始
		boolean isopen = PreferencesUtil.getWifiLock();
		if (isopen) {
			DialogHelper.isOpen=true;
			tv_open.setBackgroundColor(Color.parseColor("#14A7E0"));
			tv_open.setText(getString(R.string.open));
			tv_off.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_off.setText("");
		} else {
			DialogHelper.isOpen=false;
			tv_open.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_open.setText("");
			tv_off.setBackgroundColor(Color.parseColor("#BABABA"));
			tv_off.setText(getString(R.string.off));
		}
	}
	
	/**
	 * Paints the push switch from Utils.hasBind, not from the tag list, so the shown state follows
	 * the binding check on every rebuild.
	 */
	private void initPush() {
		//push初始
		boolean isBind  = Utils.hasBind(this);
		if (isBind) {
			tv_opens.setBackgroundColor(Color.parseColor("#14A7E0"));
			tv_opens.setText(getString(R.string.open));
			tv_offs.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_offs.setText("");
		} else {
			tv_opens.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_opens.setText("");
			tv_offs.setBackgroundColor(Color.parseColor("#BABABA"));
			tv_offs.setText(getString(R.string.off));
		}
	}
	
	/**
	 * Paints the update switch from the stored game-update flag; selectAppUpdate reads the same
	 * preference, so the two stay consistent.
	 */
	private void initAppUpdate() {
		//Update初始
		boolean isopen = PreferencesUtil.getGameUpdate();
		if (isopen) {
			tv_openss.setBackgroundColor(Color.parseColor("#14A7E0"));
			tv_openss.setText(getString(R.string.open));
			tv_offss.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_offss.setText("");
		} else {
			tv_openss.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_openss.setText("");
			tv_offss.setBackgroundColor(Color.parseColor("#BABABA"));
			tv_offss.setText(getString(R.string.off));
		}
	}

	/**
	 * Runs after the views are found; it sets up the context and AQuery helper and then shows the
	 * initial badge.
	 */
	@Override
	public void doInitData() {
		context = this;
		aq = new AQuery(context);
		// Defaults to 0 when the extra is missing, which keeps the badge hidden.
		appUpdateCount = getIntent().getIntExtra("appUpdateCount", 0);
		updateCountNotice();
	}

	/**
	 * Dispatches by view id; any id without a case reaches the default branch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_item1:
			Intent intent = new Intent();
			intent.setClass(context, AppUpdateActivity.class);
			context.startActivity(intent);
			break;

		case R.id.lay_item2:
			Intent intent2 = new Intent();
			intent2.setClass(context, AppDeleteActivity.class);
			context.startActivity(intent2);
			break;

		case R.id.lay_item3:
			Intent intent3 = new Intent();
			intent3.setClass(context, DownloadGamesActivity.class);
			context.startActivity(intent3);
			break;

		case R.id.lay_item4:
			Intent intent4 = new Intent();
			intent4.setClass(context, DownloadRingsActivity.class);
			context.startActivity(intent4);
			break;

		case R.id.lay_item5:
			Intent intent5 = new Intent();
			intent5.setClass(context, DownloadWallpapersActivity.class);
			context.startActivity(intent5);
			break;

		case R.id.lay_item6:
			Intent intent6 = new Intent();
			intent6.setClass(context, AdminFeedbackActivity.class);
			context.startActivity(intent6);
			break;

		// Opens a progress dialog before starting the check; it closes only when the handler
		// receives message 99 from the helper. setShowToast(true) turns on toast output for this
		// manual check.
		case R.id.lay_item7:
			showProgressDialog("版本检测中...");
			UpdateHelper helper = new UpdateHelper(this,new ITMOUpdateProperty(this), handler);
			helper.setShowToast(true);
			helper.startUpdate();
			break;
		case R.id.ll_lock:
			selectWifiLock();//选择wifi锁
			break;
		case R.id.lay_item9:
			addGameOfShortcut();//添加游戏快捷方式
			break;
		// A tap on the open half switches push off: it repaints the halves and removes this
		// channel's tags.
		case R.id.ll_push_open:
			tv_opens.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_opens.setText("");
			tv_offs.setBackgroundColor(Color.parseColor("#BABABA"));
			tv_offs.setText(getString(R.string.off));
			isopen = false;
			PushManager.delTags(this, tagsList);
			break;
		// A tap on the off half switches push on: it repaints the halves and sets this channel's
		// tags.
		case R.id.ll_push_off:
			tv_opens.setBackgroundColor(Color.parseColor("#14A7E0"));
			tv_opens.setText(getString(R.string.open));
			tv_offs.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_offs.setText("");
			isopen = true;
			PushManager.setTags(this, tagsList);
			break;
		case R.id.ll_lockss:
			selectAppUpdate();//选择is否自动更新游戏
			break;
		case R.id.lay_item12:
			Intent intent7 = new Intent();
			intent7.setClass(context, AboutActivity.class);
			context.startActivity(intent7);
			break;

		// overridePendingTransition is called right after finish so the slide animation applies to
		// this exit.
		case R.id.lay_back:
			finish();
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		default:
			break;
		}
	}
	/**
	 * 添加游戏快捷方式
	 */
	public void addGameOfShortcut(){
		// Asks for confirmation first. Only the positive button stores the shortcut flag and
		// creates the shortcut; the negative listener is empty, so the dialog simply closes.
		Dialog alertDialog = new AlertDialog.Builder(this).
	    	    setTitle("创建游戏快捷方式").
	    	    setMessage("您确定创建游戏快捷方式吗？").
	    	    setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    	        @Override
	    	        public void onClick(DialogInterface dialog, int which) {
	    	        	// The flag is stored before the shortcut is added, so the preference
	    	        	// records the choice even if adding the shortcut has no visible effect.
	    	        	PreferencesUtil.setGameShortcut(true);
	    	        	ShortcutUtils.addGameShortcut(AdminActivity.this);
	    	        }
	    	    }).
	    	    setNegativeButton("取消", new DialogInterface.OnClickListener() {
	    	        @Override
	    	        public void onClick(DialogInterface dialog, int which) {
	    	        }
	    	    }).
	    	    create();
		alertDialog.show();
	}
	/**
	 * 选择WIFI锁
	 */
	private void selectWifiLock(){
		// Uses the static DialogHelper.isOpen as the current state and flips it. It relies on
		// initWifiLock having synced that flag with preferences; otherwise the first tap could
		// flip from a stale value.
		if(DialogHelper.isOpen){
			tv_open.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_open.setText("");
			tv_off.setBackgroundColor(Color.parseColor("#BABABA"));
			tv_off.setText(getString(R.string.off));
			DialogHelper.isOpen=false;
		} else {
			tv_open.setBackgroundColor(Color.parseColor("#14A7E0"));
			tv_open.setText(getString(R.string.open));
			tv_off.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_off.setText("");
			DialogHelper.isOpen=true;
		}
		// Saves the new value so the next initWifiLock paints the same state.
		PreferencesUtil.setWifiLock(DialogHelper.isOpen);
	}
	
	/**
	 * 选择服否自动更新游戏
	 */
	private void selectAppUpdate(){
		// Reads the preference on every tap instead of a cached field, so the toggle always flips
		// the saved value. For example, a saved true becomes false and the off half shows "off".
		boolean isAppUpdate = PreferencesUtil.getGameUpdate();
		if(isAppUpdate){
			tv_openss.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_openss.setText("");
			tv_offss.setBackgroundColor(Color.parseColor("#BABABA"));
			tv_offss.setText(getString(R.string.off));
			PreferencesUtil.setGameUpdate(false);
		} else {
			//检测游戏更新
			tv_openss.setBackgroundColor(Color.parseColor("#14A7E0"));
			tv_openss.setText(getString(R.string.open));
			tv_offss.setBackgroundColor(Color.parseColor("#CFCFCF"));
			tv_offss.setText("");
			PreferencesUtil.setGameUpdate(true);
		}
	}

	/**
	 * Starts a game version request through CommandHelper with this activity and its AQuery
	 * helper; onBoardCast calls it for message 1000.
	 */
	public void getAppUpdate() {
		CommandHelper.getGameVersion(aq,this, context);
	}
	
	/**
	 * INVISIBLE keeps the badge's layout space, so the row does not shift. For example, a count of
	 * 3 shows "3", and 0 hides the badge.
	 */
	public void updateCountNotice() {
		if (appUpdateCount > 0) {
			ll_notice.setVisibility(View.VISIBLE);
			tv_notice.setText(appUpdateCount + "");
		} else {
			ll_notice.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Message 1 carries a list of AppUpdateModel in params[0], and its size becomes the badge
	 * count, so an empty list hides the badge. Message 1000 starts a new version request. The
	 * params.length check keeps params[0] from being read on an empty argument list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 1 && params.length > 0) {// 检查游戏升级
			List<AppUpdateModel> temp = (List<AppUpdateModel>) params[0];
			appUpdateCount =temp.size();
			updateCountNotice();
		}
		
		if(what == 1000 && params.length > 0) {
			getAppUpdate();
		}
	}
	
	/**
	 * Rebuilds the views and listeners and repaints the switches from stored state, then reports
	 * the resume to StatService.
	 */
	@Override
	public void onResume() {
		super.onResume();
		doInitFindView();
		StatService.onResume(this);
	}
	
	/**
	 * Paired with StatService.onResume above so the statistics service sees the page end.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * For rows 1 to 11, ACTION_DOWN switches the label color and icon to their selected variants,
	 * and ACTION_UP or ACTION_CANCEL switches them back. Cancel matters because a press that
	 * slides off the row gets no UP. Other ids, including row 12, fall through unchanged.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.lay_item1:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item1.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item1.setImageResource(R.drawable.icon_admin_app_update_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item1.setTextColor(getColorStateList(R.color.admin_text));
				img_item1.setImageResource(R.drawable.icon_admin_app_update);
			}
			break;
		case R.id.lay_item2:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item2.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item2.setImageResource(R.drawable.icon_admin_app_delete_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item2.setTextColor(getColorStateList(R.color.admin_text));
				img_item2.setImageResource(R.drawable.icon_admin_app_delete);
			}
			
			break;
		case R.id.lay_item3:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item3.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item3.setImageResource(R.drawable.icon_admin_game_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item3.setTextColor(getColorStateList(R.color.admin_text));
				img_item3.setImageResource(R.drawable.icon_admin_game);
			}
			
			break;
		case R.id.lay_item4:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item4.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item4.setImageResource(R.drawable.icon_admin_ring_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item4.setTextColor(getColorStateList(R.color.admin_text));
				img_item4.setImageResource(R.drawable.icon_admin_ring);
			}
			
			break;
		case R.id.lay_item5:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item5.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item5.setImageResource(R.drawable.icon_admin_wallpaper_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item5.setTextColor(getColorStateList(R.color.admin_text));
				img_item5.setImageResource(R.drawable.icon_admin_wallpaper);
			}
			
			break;
		case R.id.lay_item6:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item6.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item6.setImageResource(R.drawable.icon_admin_feedback_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item6.setTextColor(getColorStateList(R.color.admin_text));
				img_item6.setImageResource(R.drawable.icon_admin_feedback);
			}
			
			break;
		case R.id.lay_item7:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item7.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item7.setImageResource(R.drawable.icon_admin_momo_update_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item7.setTextColor(getColorStateList(R.color.admin_text));
				img_item7.setImageResource(R.drawable.icon_admin_momo_update);
			}
			
			break;
		case R.id.lay_item8:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item8.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item8.setImageResource(R.drawable.icon_admin_wifi_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item8.setTextColor(getColorStateList(R.color.admin_text));
				img_item8.setImageResource(R.drawable.icon_admin_wifi);
			}
			
			break;
		case R.id.lay_item9:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item9.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item9.setImageResource(R.drawable.icon_admin_game_shortcut_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item9.setTextColor(getColorStateList(R.color.admin_text));
				img_item9.setImageResource(R.drawable.icon_admin_game_shortcut);
			}
			
			break;
		case R.id.lay_item10:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item10.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item10.setImageResource(R.drawable.icon_admin_push_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item10.setTextColor(getColorStateList(R.color.admin_text));
				img_item10.setImageResource(R.drawable.icon_admin_push);
			}
			
			break;
		case R.id.lay_item11:
			if(event.getAction()==MotionEvent.ACTION_DOWN){//按下，点中状态
				tv_item11.setTextColor(getColorStateList(R.color.admin_text_selected));
				img_item11.setImageResource(R.drawable.icon_admin_app_update_selected);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL||//取消，松开状态
					event.getAction()==MotionEvent.ACTION_UP) 
			{
				tv_item11.setTextColor(getColorStateList(R.color.admin_text));
				img_item11.setImageResource(R.drawable.icon_admin_app_update);
			}
			
			break;
			
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs and
		// onClick receives the tap.
		return false;
	}
	/**
	 * Overrides the Context method that onTouch calls and resolves the color list through the base
	 * context's Resources.getColorStateList(int).
	 */
	@Override
	public ColorStateList getColorStateList(int res)
	{
		Resources resource= getBaseContext().getResources();
		return resource.getColorStateList(res);
	}

}
