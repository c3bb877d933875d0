/*
 * Shows the user's home screen: name, avatar, points, daily sign-in state and badge counts, plus
 * menu rows and grid cells that open other screens, asking for login first where an account is
 * needed. Data arrives asynchronously: doInitData and getSiginDayList send CommandHelper requests
 * through AQuery, and the replies come back through onBoardCast, which fills models and
 * signinList. The sign-in click paths then read both of these. Login, security and task screens
 * are started for a result, and onActivityResult reloads the view through doInitData when they
 * return OK. Tapping the avatar while logged out also registers a broadcast receiver that reruns
 * doInitData, and onDestroy unregisters it.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.UserDetailModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.ShareUtil;
import com.briratec.momo.view.BindPhoneTipDialog;
import com.briratec.momo.view.CalendarViewPopup;
import com.briratec.momo.view.ChatHandyPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主界面
 */
public class UserActivity extends ITMOBaseActivity  implements View.OnClickListener {
	private ImageView mImageViewFace;
	private ImageView mImageViewBack;
	private TextView mTextViewName;
	private TextView mTextViewIntegral;
	private ImageView img_under;
	/**
	 * Menu rows; doInitFindView wires each one to onClick, which tells them apart by view id.
	 */
	private LinearLayout ly_01Singed,ly_02Market,ly_03Mission,ly_04Collect,ly_05Gift,ly_06Forum,ly_07Strategy,ly_08GameManager,ly_09Invite,ly_10Question;
	private  LinearLayout ly_11setting;
	private TextView tv_01Singed;
	private LinearLayout ly_getMoney;
	private TextView tv_numGameUpdate;//游戏更新提示
	private TextView tv_numDownload;//下载任务数量
	private AQuery aq;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so
	 * each value must stay distinct.
	 */
	private static int RESULT_REQUEST_EXIT = 4;
	public static int RESULT_REQUEST_LOGIN = 5;
	public static int RESULT_REQUEST_TASK=6;
	public static int RESULT_REQUEST_REGISTER=7;
	private ChatHandyPop pop;
	/**
	 * numGameUpdate is the count shown on the game-update badge; numRecycleGameUpdate only carries
	 * the value restored from saved state into onCreate.
	 */
	private int numGameUpdate,numRecycleGameUpdate;//传递数量
	
	/**
	 * Null until a user-detail reply with status 2 reaches onBoardCast; reset to null after the
	 * security screen returns OK so that doInitData fetches it again.
	 */
	private UserDetailModel models;
	
	/**
	 * Parallel to imgs and indexed by grid position; getCount uses this length, so both arrays
	 * must keep the same nine entries.
	 */
	private int[] img_text={R.string.user_item1,R.string.user_item2,
			R.string.user_item3,R.string.user_item4,R.string.user_item5,
			R.string.user_item6,R.string.user_item7,R.string.user_item8,R.string.user_item9};
	private int[] imgs={R.drawable.user_item1,R.drawable.user_item2,
			R.drawable.user_item3,R.drawable.user_item4,R.drawable.user_item5,
			R.drawable.user_item6,R.drawable.user_item7,R.drawable.user_item8,R.drawable.user_item10};
	/**
	 * Created lazily and reused by both invite buttons, which retarget its class before each
	 * start.
	 */
	private Intent intent = null;
	/**
	 * Set only from the cached sign-in list in getSiginDayList; when that list is missing or empty
	 * the field keeps its previous value.
	 */
	private boolean isTodaySign=false;
	/**
	 * For a logged-in user getSiginDayList sets this from the cache or to a new empty list;
	 * onBoardCast then replaces its contents in place. Its last entry is compared with today's
	 * date string.
	 */
	private List<String> signinList;
	
	/**
	 * Handed to every CalendarViewPopup; on message 99 it shows a progress dialog and requests
	 * both the sign-in log and the user detail, and onBoardCast closes the dialog when a reply
	 * arrives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==99) {
				showProgressDialog("刷新积分");
				CommandHelper.getSigninLog(aq, UserActivity.this);
				CommandHelper.getUserDetail(aq, UserActivity.this);
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored non-zero count wins over the intent extra; -100 is the default when the extra
		// is absent. For example, a saved 3 shows badge 3, while a saved 0 falls back to the
		// extra.
		if ( savedInstanceState != null ) {
			numRecycleGameUpdate=savedInstanceState.getInt("numGameUpdate");
		}
		setContentView(R.layout.fragment_user);
		if ( numRecycleGameUpdate != 0 ) {
			numGameUpdate =numRecycleGameUpdate;
		} else {
			numGameUpdate = getIntent().getIntExtra("updateNum", -100);
		}
		// aq must exist before doInitData, because that method sends its requests through it.
		aq=new AQuery(this);
		doInitFindView();
		doInitData();
		// Runs after the views are bound, because it writes into both badge views.
		updateCountNotices();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the badge count across recreation so onCreate can restore it instead of rereading
		// the intent.
		outState.putInt("numGameUpdate", numGameUpdate);
	}

	@Override
	public void doInitFindView() {
		mImageViewFace = (ImageView) findViewById(R.id.iv_user_face);
		mImageViewBack = (ImageView) findViewById(R.id.iv_back);
		mTextViewName = (TextView) findViewById(R.id.tv_user_name);
		mTextViewIntegral = (TextView) findViewById(R.id.tv_amb_num);
		img_under=(ImageView)findViewById(R.id.img_user_inside);
		ly_01Singed=(LinearLayout) findViewById(R.id.ly_user_setting_01_signed);
		tv_01Singed=(TextView) findViewById(R.id.tv_user_01_singed_status);
		
		ly_02Market=(LinearLayout) findViewById(R.id.ly_user_setting_02_market);
		ly_03Mission=(LinearLayout) findViewById(R.id.ly_user_setting_03_mission);
		ly_04Collect=(LinearLayout) findViewById(R.id.ly_user_setting_04_collect);
		ly_05Gift=(LinearLayout) findViewById(R.id.ly_user_setting_05_gift);
		ly_06Forum=(LinearLayout) findViewById(R.id.ly_user_setting_06_forum);
		ly_07Strategy=(LinearLayout) findViewById(R.id.ly_user_setting_07_strategy);
		ly_08GameManager=(LinearLayout) findViewById(R.id.ly_user_setting_08_game_manager);
		ly_09Invite=(LinearLayout) findViewById(R.id.ly_user_setting_09_invite);
		ly_10Question=(LinearLayout) findViewById(R.id.ly_user_setting_10_question);
		ly_11setting=(LinearLayout) findViewById(R.id.ly_user_setting_11_setting);
		
		tv_numDownload=(TextView) findViewById(R.id.tv_user_06_num);
		tv_numGameUpdate=(TextView) findViewById(R.id.tv_user_08_num);	
		
		ly_getMoney=(LinearLayout) findViewById(R.id.ly_get_money);
		ly_getMoney.setOnClickListener(this);
		ly_01Singed.setOnClickListener(this);
		ly_02Market.setOnClickListener(this);
		ly_03Mission.setOnClickListener(this);
		ly_04Collect.setOnClickListener(this);
		ly_05Gift.setOnClickListener(this);
		ly_06Forum.setOnClickListener(this);
		ly_07Strategy.setOnClickListener(this);
		ly_08GameManager.setOnClickListener(this);
		ly_09Invite.setOnClickListener(this);
		ly_10Question.setOnClickListener(this);
		ly_11setting.setOnClickListener(this);
		
		
		mImageViewFace.setOnClickListener(this);
		mImageViewBack.setOnClickListener(this);
		AnimationUtils.addTouchDrak(mImageViewFace);
	}



	@Override
	protected void onRestart() {
		super.onRestart();
		if (ITMOAppliaction.userModel!=null && !TextUtils.isEmpty(PreferencesUtil.getIcon())) {
			PhotoUtil.displayUserIcon(PreferencesUtil.getIcon(),mImageViewFace);
		}else {
			 mImageViewFace.setImageResource(R.drawable.icon_itmo);
			 img_under.setImageResource(getResources().getColor(R.color.white));
		}
		updateCountNotices();
	}



	@Override
	public void doInitData() {
		//获取签到天数
		getSiginDayList();
		if (ITMOAppliaction.userModel == null) {
			mTextViewName.setText("点击登录");
		}else {
			mTextViewName.setText(ITMOAppliaction.userModel.getUsername());
		}

		if (ITMOAppliaction.userModel!=null && !TextUtils.isEmpty(PreferencesUtil.getIcon())) {
			PhotoUtil.displayUserIcon(PreferencesUtil.getIcon(),mImageViewFace);
		}else {
			 mImageViewFace.setImageResource(R.drawable.icon_itmo);
			 img_under.setImageResource(getResources().getColor(R.color.white));
		}
		if (ITMOAppliaction.userModel == null) {
			mTextViewIntegral.setText("$ 0");
		}else {
			if (models == null) {
				CommandHelper.getUserDetail(aq, UserActivity.this);
			}else {
				// A getSignin value of -1 means not signed; this label overrides the one set from
				// the cached list.
				if (models.getSignin() == -1) {
					tv_01Singed.setText("未签到");
				}else { 
					tv_01Singed.setText("已签到");
				}
			}
		}
		
	}

	/**
	 * Reads the cached list stored under "singinDay" plus the uid. If the last entry equals
	 * today's date from CommonUtil.dateToTime, the label shows signed and no request is sent.
	 * Otherwise the log is requested from the server.
	 */
	private void getSiginDayList() {
		if (ITMOAppliaction.userModel != null) {
			signinList = (List<String>) CommandHelper.readObject("singinDay"+ITMOAppliaction.userModel.getUid());
			if (signinList != null && signinList.size()>0) {
				String todaySave = signinList.get(signinList.size()-1);
				long today=System.currentTimeMillis();
				String todayGet=CommonUtil.dateToTime(today);
				if (todayGet.equals(todaySave)) {
					isTodaySign = true;
					tv_01Singed.setText("已签到");
				}else {
					isTodaySign = false;
					tv_01Singed.setText("未签到");
				}
			} else {
				signinList = new ArrayList<String>();
			}
			if (!isTodaySign) {
				CommandHelper.getSigninLog(aq, this);
			}
		} else {
			tv_01Singed.setText("未签到");
		}
	}
	
	/**
	 * The download badge shows the size of DownloadHelper.getDownloadAllList(this, 1), for example
	 * "2" for two entries, and is hidden at zero.
	 */
	public void updateCountNotices(){
		List<DownloadInfo> list=DownloadHelper.getDownloadAllList(this, 1);
		 
		if(list.size()>0){
			tv_numDownload.setVisibility(View.VISIBLE);
			tv_numDownload.setText(list.size()+"");
			
		}else{
			tv_numDownload.setVisibility(View.GONE);
		}
		
		// Both -100 (no extra given) and 0 hide the update badge; a count such as 5 shows "5".
		if ( numGameUpdate != -100 && numGameUpdate != 0) {
			tv_numGameUpdate.setVisibility(View.VISIBLE);
			tv_numGameUpdate.setText(numGameUpdate+"");
		} else {
			tv_numGameUpdate.setVisibility(View.GONE);
		}
	}


	   /**
	    * Reports the page pause to the statistics service so page paths are recorded.
	    */
	   @Override
	    public void onPause() {
	        super.onPause();
	        StatService.onPause(this);//百度统计手动页面路径采集
	    }


    /**
     * Caches a grid cell's three child views in the cell's tag so that recycled cells skip
     * findViewById.
     */
    class GridViewHolders {
        public TextView tv_name;
        public ImageView iv_user;
		public RelativeLayout rl_gridView;
    }
	
	
	/**
	 * Nine cells, one per img_text entry; getItem and getItemId both return the position itself.
	 */
	class UserGridsAdapter extends BaseAdapter {
		
		private Context mContext;

		public UserGridsAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return img_text.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolders holder;
			// Inflates only when there is no recycled view; a recycled view reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_user_item, null);
				holder = new GridViewHolders();
				holder.rl_gridView = (RelativeLayout) convertView.findViewById(R.id.rl_gridView);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item);
				holder.iv_user=(ImageView) convertView.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolders) convertView.getTag();
			}
			setResource(holder,position);
			return convertView;
		}
	}
	
	
    /**
     * Cell 0 shows the not-signed label only when models is loaded and getSignin is -1. While
     * models is still null a logged-in user sees the signed label, and a logged-out user sees the
     * item string. Every other cell takes its image and text from the arrays at the same index.
     */
    private void setResource(GridViewHolders holder,int position){
		
		if (position == 0) {
			if (ITMOAppliaction.userModel != null) {
				if (models != null && models.getSignin() == -1) {
					holder.iv_user.setBackgroundResource(imgs[position]);
					holder.tv_name.setText("未签到");
				}else {
					holder.iv_user.setBackgroundResource(imgs[position]);
					holder.tv_name.setText("已签到");
				}
			}else{
				holder.iv_user.setBackgroundResource(imgs[position]);
				holder.tv_name.setText(img_text[position]);
			}
		}else {
			holder.iv_user.setBackgroundResource(imgs[position]);
			holder.tv_name.setText(img_text[position]);
		} 
		
		// Each bind sets a new listener that replaces the old one, so a recycled cell always acts
		// on its current position.
		holder.rl_gridView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions that need an account start LoginActivity with RESULT_REQUEST_LOGIN
				// when no user is logged in, so onActivityResult can reload after login.
				switch (position) {
				case 0://签到
					if (ITMOAppliaction.userModel == null) {
						Intent login = new Intent(UserActivity.this,LoginActivity.class);
						startActivityForResult(login, RESULT_REQUEST_LOGIN);
					}else {
						// The calendar opens only once models has loaded and shows not signed; in
						// every other case only a toast appears.
						if (models != null && models.getSignin() == -1) {
							CalendarViewPopup calendar = new CalendarViewPopup(UserActivity.this,holder.rl_gridView,handler);
							calendar.setSigninList(signinList);
							calendar.showPopup();
						}else{
							CommonUtil.showToastShort(UserActivity.this, "已签到");
						}
					}
					break;
				case 1://收藏
					if (ITMOAppliaction.userModel == null) {
						Intent login = new Intent(UserActivity.this,LoginActivity.class);
						startActivityForResult(login, RESULT_REQUEST_LOGIN);
					}else {
						Intent collentcionInetent=new Intent(UserActivity.this,CollectionActivity.class);
						startActivity(collentcionInetent);
						overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
						StatService.onEvent(UserActivity.this, "id_collection_list", getString(R.string.main_collection), 1);
					}
					break;
				case 2://账号安全
					if (ITMOAppliaction.userModel == null) {
						Intent login = new Intent(UserActivity.this,LoginActivity.class);
						startActivityForResult(login, RESULT_REQUEST_LOGIN);
					}else {
						Intent gameIntents  = new Intent(UserActivity.this,SafetyActivity.class);
						// Started for a result so that a returning OK clears models and refetches
						// the detail.
						startActivityForResult(gameIntents, RESULT_REQUEST_EXIT);
						overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
						StatService.onEvent(UserActivity.this, "id_safety", "", 1);
					}
					break;
				case 3://游戏管理
					Intent intent3=new Intent();
					intent3.setClass(UserActivity.this, GameManagerActivity.class);
					startActivity(intent3);
					overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
					StatService.onEvent(UserActivity.this, "id_game_manager", getString(R.string.game_admin), 1);
					break;
				case 4://我的礼包
					if (ITMOAppliaction.userModel == null) {
						Intent login = new Intent(UserActivity.this,LoginActivity.class);
						startActivityForResult(login, RESULT_REQUEST_LOGIN);
					}else {
						Intent giftIntents  = new Intent(UserActivity.this,MyGiftActivity.class);
						startActivity(giftIntents);
						overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
						StatService.onEvent(UserActivity.this, "id_gift_list", "myself", 1);
						
					}
					break;
				case 5://我的任务
					if (ITMOAppliaction.userModel == null) {
						Intent login = new Intent(UserActivity.this,LoginActivity.class);
						startActivityForResult(login, RESULT_REQUEST_LOGIN);
					}else {
						Intent taskDetaiInetent=new Intent(UserActivity.this,MyTaskActivity.class);
						startActivityForResult(taskDetaiInetent, RESULT_REQUEST_TASK);
						overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
						StatService.onEvent(UserActivity.this, "id_task_list", getString(R.string.task_my), 1);
					}
					break;
				case 6://wiki
					Intent weIntent = new Intent(UserActivity.this, WebViewActivity.class);
					weIntent.putExtra("url", "http://bbs.gamesite.example");
					weIntent.putExtra("title", getString(R.string.main_wiki));
					startActivity(weIntent);
					StatService.onEvent(UserActivity.this, "id_wiki", getString(R.string.main_wiki), 1);
					overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
					break;
				case 7://专区
					Intent wikiIntent = new Intent(UserActivity.this, WebViewActivity.class);
					wikiIntent.putExtra("url", "http://m.gamesite.example/wiki/index");
					wikiIntent.putExtra("title", getString(R.string.main_prefecture));
					startActivity(wikiIntent);
					StatService.onEvent(UserActivity.this, "id_prefecture", getString(R.string.main_prefecture), 1);
					overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
					break;
				case 8://邀请更多好友
					initPop();
					break;
				default:
					CommonUtil.showToastShort(UserActivity.this, img_text[position] + "");
					break;
				
				}
			}
		});
    }
    
    /**
     * The popup is created once and reused, but its flags and click listener are set again on each
     * call.
     */
    private void initPop() {
		if (pop == null) {
			pop = new ChatHandyPop(this);
		}
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable is set along with the focusable and outside-touchable flags so
		// that a touch outside the popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnPopClickListener(new ChatHandyPop.OnPopClickListener() {
			@Override
			public void weiboClick(View v) {
				if (intent == null) {
					intent = new Intent();
				}
				intent.setClass(UserActivity.this, UserInviteWeiboActivity.class);
				startActivity(intent);
			}

			@Override
			public void bookClick(View v) {
				if (intent == null) {
					intent = new Intent();
				}
				intent.setClass(UserActivity.this, UserInviteContactActivity.class);
				startActivity(intent);
			}

			@Override
			public void shareClick(View v) {
				// Dismisses the popup before the share panel opens so that the two do not stack.
				if (pop.isShowing()) {
					pop.dismiss();
				}
				ShareUtil.showShare(aq, UserActivity.this, "", "http://www.gamesite.example/images/100app.png",
						"", "", "");
			}
		});
		// Anchored below the game-manager row; the -300 y offset lifts it up over that row.
		pop.showAsDropDown(ly_08GameManager, 0, -300);
		// Dims the whole window to 0.2 while the popup is up; the dismiss listener below restores
		// 1.
		setAlpha(0.2f);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(1f);
			}
		});
	}
	
	/**
	 * The window's layout params must be set back through setAttributes for the new alpha to take
	 * effect.
	 */
	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 1  && params.length>0) {
			closeProgressDialog();
			if (params[3] != null && params[3].equals(CommandHelper.URL_SIGNIN_LOG)) {
				int status=Integer.parseInt(params[1].toString());
				String msg=params[2].toString();
				if (status == 2) {
					List<String> temp = (List<String>) params[0];
					// Clears the list and refills it in place rather than replacing the reference.
					signinList.clear();
					signinList.addAll(temp);
					}else if (status == -1) {
						CommonUtil.showToastShort(UserActivity.this, msg);
						}else if (status == -2) {
							// On status -2 the list is emptied, so the calendar gets no past
							// sign-in days.
							signinList.clear();
						}
				return;
			} else if (params[3] != null && params[3].equals(CommandHelper.URL_USER_DETAIL)) {
				String msg=params[2].toString();
				int status=Integer.parseInt(params[1].toString());   
				if (status==-1) {
					CommonUtil.showToastShort(UserActivity.this, msg);
				} else if (status==2) {
					models=(UserDetailModel) params[0];
					// Points are shown with a "$ " prefix; for example a point value of 120 gives
					// "$ 120".
					mTextViewIntegral.setText("$ "+models.getPoint()); 
					if (models != null && models.getSignin() == -1) {
						tv_01Singed.setText("未签到");
					}else { 
						tv_01Singed.setText("已签到");
					}
					new ArrayList<String>();
					models.getLogList();
				}
				return;
			}
		}
		
	
		if (what == 3) {
			CommonUtil.showToastShort(this,getResources().getString(R.string.app_no_wifi) + "");
		}
		if (what == 75) {
			doInitData();
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_user_face:
			// Before login opens, registers myBroadcastReceiver for DYNAMICACTION so that a later
			// broadcast can refresh the screen; the flag tells onDestroy to unregister it.
			if (ITMOAppliaction.userModel == null) {
				IntentFilter	dynamic_filter=new IntentFilter() ; 
				dynamic_filter.addAction(DYNAMICACTION);   //添加动态广播的Action
				registerReceiver(myBroadcastReceiver, dynamic_filter);   // 注册自定义动态广播消息
				isReceiverRegistered = true;
				Intent login = new Intent(this, LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			} else {
				Intent gameIntents = new Intent(this,SafetyActivity.class);
				startActivityForResult(gameIntents, RESULT_REQUEST_EXIT);
				overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
				StatService.onEvent(this, "id_safety", "", 1);
			}
			break;
		case R.id.ly_get_money:
			startActivity(new Intent(this,ProgramActivity.class));
			break;
		case R.id.ly_user_setting_01_signed:
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this,LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			}else {
				// Before models loads, the cached isTodaySign decides. If today is not signed,
				// doInitData sends the requests again, and a later tap after the reply reaches the
				// calendar path.
				if (models != null) {
					if (models.getSignin() == -1) {
						CalendarViewPopup calendar = new CalendarViewPopup(this,tv_01Singed,handler);
						calendar.setSigninList(signinList);
						calendar.showPopup();
					}else{
						CommonUtil.showToastShort(this, "已签到");
					}
				}else { 
					if (isTodaySign) {
						CommonUtil.showToastShort(this, "已签到");
					}else{
						doInitData();
					}
				}
			}
			break;
		case R.id.ly_user_setting_02_market://商城
			startActivity(new Intent(this,MallMainActivity.class));
			break;
		case R.id.ly_user_setting_03_mission://我的任务
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this,LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			}else {
				Intent taskDetaiInetent=new Intent(this,MyTaskActivity.class);
				startActivityForResult(taskDetaiInetent, RESULT_REQUEST_TASK);
				overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
				StatService.onEvent(this, "id_task_list", getString(R.string.task_my), 1);
			}
			break;
		case R.id.ly_user_setting_04_collect://我的收藏
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this,LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			}else {
				Intent collentcionInetent=new Intent(this,CollectionActivity.class);
				startActivity(collentcionInetent);
				overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
				StatService.onEvent(this, "id_collection_list", getString(R.string.main_collection), 1);
			}
			break;
		case R.id.ly_user_setting_05_gift://我的礼包
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this,LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			}else {
				Intent giftIntents  = new Intent(this,MyGiftActivity.class);
				startActivity(giftIntents);
				overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
				StatService.onEvent(this, "id_gift_list", "myself", 1);
			}
			break;
		case R.id.ly_user_setting_06_forum://下载列表
			Intent download=new Intent(this,DownloadGamesActivity.class);
			startActivity(download);
			break;
		case R.id.ly_user_setting_07_strategy://攻略专区
			Intent wikiIntent = new Intent(this, WebViewActivity.class);
			wikiIntent.putExtra("url", "http://m.gamesite.example/wiki/index");
			wikiIntent.putExtra("title", getString(R.string.main_prefecture));
			startActivity(wikiIntent);
			StatService.onEvent(this, "id_prefecture", getString(R.string.main_prefecture), 1);
			overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
			break;
		case R.id.ly_user_setting_08_game_manager:// 游戏管理
			Intent intent3 = new Intent();
			intent3.setClass(this, GameManagerActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
			StatService.onEvent(this, "id_game_manager", getString(R.string.game_admin), 1);
			break;
		case R.id.ly_user_setting_09_invite://邀请更多好友
			initPop();
			break;	
		case R.id.ly_user_setting_10_question://常见问题
			Intent problem_intent = new Intent(this, WebViewActivity.class);
			problem_intent.putExtra("url", "http://mobile.gamesite.example/post2/view_130?id=23558&type=gonglue");
			problem_intent.putExtra("title", getString(R.string.user_problem));
			startActivity(problem_intent);
			StatService.onEvent(this, "id_problem", getString(R.string.user_problem), 1);
			overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
			break;
		case R.id.ly_user_setting_11_setting://设置
			Intent intent1 = new Intent(this,AdminActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.main_download_in_right,R.anim.main_download_out_right);
			break;
		default:
			break;
		} 
	}

	
	//刷新界面
	public static final String DYNAMICACTION = "com.bn.pp2.dynamicreceiver";
	/**
	 * Reruns doInitData on DYNAMICACTION; it is registered only from a logged-out avatar tap.
	 */
	public  BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals(DYNAMICACTION))
	        {
	        	//更新  界面
	        	doInitData();
	        }   
	    }
	};
	// Set once the avatar tap has registered myBroadcastReceiver, which is unregistered when the
	// screen is destroyed.
	private boolean isReceiverRegistered;

	@Override
	protected void onDestroy() {
		// Unregisters only when registered, because unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		if (isReceiverRegistered) {
			unregisterReceiver(myBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	private BindPhoneTipDialog mBindDialog; 

	/**
	 * The dialog is created once and reused; its bind listener is set on every show.
	 */
	private void showDialog() {
		if (mBindDialog == null) {
			mBindDialog = new BindPhoneTipDialog(this);
		}
		mBindDialog.show();
		mBindDialog.setOnGoBindClickListener(bindClickListener);
	}

	/**
	 * Opens the phone-binding screen and passes "User" under "from" as the source.
	 */
	private BindPhoneTipDialog.OnGoBindClickListener bindClickListener = new BindPhoneTipDialog.OnGoBindClickListener() {

		@Override
		public void onBindClick(View v) {
			Intent intent = new Intent(UserActivity.this,BindPhoneActivity.class);
			intent.putExtra("from", "User");
			UserActivity.this.startActivity(intent);
		}
	};
	
	 
	// 处理账号安全、登录、任务界面的返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Security OK clears models so the detail and points are fetched again. Login OK shows the
		// bind prompt when the account is not bound, then reloads. Task OK reloads. Any other
		// result only reaches super.
		if (RESULT_REQUEST_EXIT == requestCode && Activity.RESULT_OK == resultCode) {
			models = null;
			doInitData();
		} else
		if (RESULT_REQUEST_LOGIN == requestCode && Activity.RESULT_OK == resultCode) {
			if(!ITMOAppliaction.userModel.isBindState()){
				showDialog();
			}
			doInitData();
		} else if(RESULT_REQUEST_TASK == requestCode && Activity.RESULT_OK == resultCode){
			doInitData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
