/*
 * Builds the user-center screen: name and avatar, points balance, today's sign-in state, a toggle
 * between the two game-server versions, and entry points to the other user screens. doInitData
 * shows points from the cache under "money" plus the user id, or from the detail model, and then
 * asks the server through CommandHelper. Replies come back asynchronously in onBoardCast, which
 * fills models and listSign and writes the points back to the cache. The handler given to the
 * calendar popup, login and task results, and broadcast 75 all lead back to doInitData or to new
 * server requests. changeVersion clears stored files, saves the new version and restarts the main
 * screen.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.model.UserDetailModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.BindPhoneTipDialog;
import com.briratec.momo.view.CalendarViewPopup;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	
	
	private TextView tvUserName;
	private TextView tvUserMoney;
	private TextView tvSinged;
	
	private ImageView imgBack;
	private ImageView imgIcon;
	private ImageView imgSetting;
	
	private LinearLayout lyMall;
	private LinearLayout lyGetMoney;
	
	private LinearLayout lyMission;
	private LinearLayout lySinged;
	private LinearLayout lyCollect;
	private LinearLayout lyComment;
	private LinearLayout lyGift;
	private LinearLayout lyTopic;
	
	/**
	 * Stays null until a user-detail reply with status 2 arrives; doInitData and the sign-in click
	 * branch on it, and an OK result from SafetyActivity resets it to null.
	 */
	private UserDetailModel models;
	/**
	 * Cached sign-in dates whose last entry is treated as the most recent; the same list object is
	 * handed to the calendar popup, so onBoardCast updates it in place with clear and addAll.
	 */
	private List<String> listSign;
	private AQuery aq;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult acts only when one of these
	 * matches and resultCode is RESULT_OK.
	 */
	private static int RESULT_REQUEST_EXIT = 4;
	public static int RESULT_REQUEST_LOGIN = 5;
	public static int RESULT_REQUEST_TASK = 6;
	public static int RESULT_REQUEST_REGISTER = 7;
	private BindPhoneTipDialog mBindDialog;
	
	/**
	 * Changed only when the cached date list is non-empty, so otherwise it keeps the value from an
	 * earlier call.
	 */
	private boolean isTodaySign = false;
	
	private TextView tvVersionCn ;
	private TextView tvVersionJp ;

	/**
	 * The chosen version gets the filled half-button and the other gets the outlined one; left is
	 * the cn button and right is the jp button.
	 */
	private static int BG_VERSION_CN_PICK = R.drawable.button_circle_white_big_left;
	private static int BG_VERSION_CN_UNPICK = R.drawable.button_circle_white_big_left_line;
	private static int BG_VERSION_JP_PICK = R.drawable.button_circle_white_big_right;
	private static int BG_VERSION_JP_UNPICK = R.drawable.button_circle_white_big_right_line;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_centra);
		getBarTintManager().setTintColor(UIUtils.getColor(R.color.black));
		aq = new AQuery(this);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		imgBack = (ImageView) findViewById(R.id.iv_back);
		imgIcon = (ImageView) findViewById(R.id.iv_user_face);
		imgSetting = (ImageView) findViewById(R.id.img_setting);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserMoney = (TextView) findViewById(R.id.tv_amb_num);
		tvUserMoney.setTextColor(UIUtils.getThemeColor());
		
		tvVersionCn = (TextView) findViewById(R.id.tv_version_cn);
		tvVersionJp = (TextView) findViewById(R.id.tv_version_jp);
		
		lyGetMoney = (LinearLayout) findViewById(R.id.ly_get_money);
		lyMall = (LinearLayout) findViewById(R.id.ly_user_setting_02_market);
		lySinged = (LinearLayout) findViewById(R.id.ly_user_setting_01_signed);
		tvSinged = (TextView) findViewById(R.id.tv_user_01_singed_status);
		lyComment = (LinearLayout) findViewById(R.id.ly_user_setting_comment);
		lyMission = (LinearLayout) findViewById(R.id.ly_user_setting_03_mission);
		lyCollect =  (LinearLayout) findViewById(R.id.ly_user_setting_04_collect);
		lyGift =  (LinearLayout) findViewById(R.id.ly_user_setting_05_gift);
		lyTopic =  (LinearLayout) findViewById(R.id.ly_user_setting_topic);
		
		lyGetMoney.setOnClickListener(this);
		
		lyMall.setOnClickListener(this);
		
		
		lySinged.setOnClickListener(this);
		lyComment.setOnClickListener(this);
		lyMission.setOnClickListener(this);
		lyCollect.setOnClickListener(this);
		lyGift.setOnClickListener(this);
		lyTopic.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgIcon.setOnClickListener(this);
		imgSetting.setOnClickListener(this);
		
		tvVersionCn.setOnClickListener(this);
		tvVersionJp.setOnClickListener(this);
		
		AnimationUtils.addTouchDrak(imgIcon);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so a login made in another activity shows on
		// return; the icon needs both a logged-in user and a stored icon path, else the app icon
		// is shown.
		if (ITMOAppliaction.userModel != null
				&& !TextUtils.isEmpty(ITMOAppliaction.userModel.getUsername())) {
			tvUserName.setText(ITMOAppliaction.userModel.getUsername());
		} else {
			tvUserName.setText("点击登录");
		}

		if (ITMOAppliaction.userModel != null
				&& !TextUtils.isEmpty(PreferencesUtil.getIcon())) {

			PhotoUtil.displayUserIcon(PreferencesUtil.getIcon(), imgIcon);
		} else {
			imgIcon.setImageResource(R.drawable.icon_itmo);
		}
	}

	@Override
	public void doInitData() {
		setVersionInfo();
		// Three paths: logged out shows 0 points; logged in without a detail model shows cached
		// points and requests fresh details; with a model, points come from the model, then the
		// cache, then 0.
		if (ITMOAppliaction.userModel == null) {
			tvUserMoney.setText("$ " + 0);
		} else {
			if (models == null) {
				Object moneyInfo = CommandHelper.readObject("money"
						+ ITMOAppliaction.userModel.getUser_id());
				if (moneyInfo != null) {
					tvUserMoney.setText("$ " + moneyInfo);
				}
				// The reply arrives later in onBoardCast under URL_USER_DETAIL, which fills
				// models.
				CommandHelper.getUserDetail(aq, this);
			} else {
				// A signin value of -1 means not signed today; any other value counts as signed.
				if (models.getSignin() == -1) {
					tvSinged.setText("未签到");
				} else {
					tvSinged.setText("已签到");
				}
				if (!TextUtils.isEmpty(models.getPoint())) {
					tvUserMoney.setText("$ " + models.getPoint());
				} else {
					Object moneyInfo = CommandHelper
							.readObject("money"
									+ ITMOAppliaction.userModel.getUser_id());
					if (moneyInfo != null) {
						tvUserMoney.setText("$ " + moneyInfo);
					} else {
						tvUserMoney.setText("$ " + 0);
					}
				}
			}
		}
		// Runs on every path; when logged out it only sets the not-signed label.
		getSiginDayList();
		PreferencesUtil.setUpdate(true);
	}

	
	private void setVersionInfo(){
		tvVersionCn.setText("国服版");
		tvVersionJp.setText("日服版");
		tvVersionCn.setTextColor(UIUtils.getColor(R.color.white));
		tvVersionJp.setTextColor(UIUtils.getColor(R.color.white));
		// CommandHelper.isJp holds the current version id; only an exact match with version_cn
		// selects the cn button, and any other value selects jp.
		if (CommandHelper.isJp == CommandHelper.version_cn) {
			tvVersionCn.setBackgroundResource(BG_VERSION_CN_PICK);
			tvVersionJp.setBackgroundResource(BG_VERSION_JP_UNPICK);
			tvVersionCn.setTextColor(UIUtils.getColor(R.color.black));
		} else {
			tvVersionCn.setBackgroundResource(BG_VERSION_CN_UNPICK);
			tvVersionJp.setBackgroundResource(BG_VERSION_JP_PICK);
			tvVersionJp.setTextColor(UIUtils.getColor(R.color.black));
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				showProgressDialog("刷新积分");
				CommandHelper.getSigninLog(aq, UserCenterActivity.this);
				CommandHelper.getUserDetail(aq, UserCenterActivity.this);
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void getSiginDayList() {
		if (ITMOAppliaction.userModel != null) {
			// Today counts as signed only if the last cached entry equals CommonUtil.dateToTime of
			// the current time, so both strings must share one date format.
			listSign = (List<String>) CommandHelper.readObject("singinDay"
					+ ITMOAppliaction.userModel.getUser_id());
			if (listSign != null && listSign.size() > 0) {

				String todaySave = listSign.get(listSign.size() - 1);
				long today = System.currentTimeMillis();
				String todayGet = CommonUtil.dateToTime(today);
				if (todayGet.equals(todaySave)) {
					isTodaySign = true;
					tvSinged.setText("已签到");
				} else {
					isTodaySign = false;
					tvSinged.setText("未签到");
				}
			} else {
				// Gives onBoardCast and the calendar popup an empty list to fill instead of null.
				listSign = new ArrayList<String>();
			}
			// Asks the server only when the cache does not show today, which saves a request once
			// today's date is stored.
			if (!isTodaySign) {
				CommandHelper.getSigninLog(aq, this);
			}
		} else {
			tvSinged.setText("未签到");
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// A value of 1 is a server reply whose params hold the payload, a status, a message and
		// the request URL, in that order; the URL picks the branch. A value of 75 just rebuilds
		// the screen.
		if (what == 1
				&& params.length > 0) {
			// Closed for any reply, which also ends the dialog opened by handler message 99.
			closeProgressDialog();
			if (params[3] != null
					&& params[3].equals(CommandHelper.URL_SIGNIN_LOG)) {
				// 获取签到列表
				int status = Integer.parseInt(params[1].toString());
				String msg = params[2].toString();
				// Status 2 replaces the dates, -1 shows the server message, and -2 empties the
				// list.
				if (status == 2) {
					List<String> temp = (List<String>) params[0];
					listSign.clear();
					listSign.addAll(temp);
				} else if (status == -1) {
					CommonUtil.showToastShort(UserCenterActivity.this, msg);
				} else if (status == -2) {
					listSign.clear();
				}
			} else if (params[3] != null
					&& params[3].equals(CommandHelper.URL_USER_DETAIL)) {
				String msg = params[2].toString();
				int status = Integer.parseInt(params[1].toString());
				if (status == -1) {
					CommonUtil.showToastShort(UserCenterActivity.this, msg);
				} else if (status == 2) {
					// The points are shown and cached under the same "money" plus user id key that
					// doInitData reads before the next reply comes in.
					models = (UserDetailModel) params[0];
					tvUserMoney.setText("$ " + models.getPoint());
					CommandHelper.saveObject(models.getPoint(), "money"
							+ ITMOAppliaction.userModel.getUser_id());
					if (models != null && models.getSignin() == -1) {
						tvSinged.setText("未签到");
					} else {
						tvSinged.setText("已签到");
					}
				}
			}
		} else if(what == 75) {
			doInitData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When logged out this opens login for a result; when logged in it opens SafetyActivity
		// under RESULT_REQUEST_EXIT, whose OK result clears models.
		case R.id.iv_user_face:
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this, LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			} else {
				Intent gameIntents = new Intent(this,
						SafetyActivity.class);
				startActivityForResult(gameIntents, RESULT_REQUEST_EXIT);
				overridePendingTransition(R.anim.main_download_in_right,
						R.anim.main_download_out_right);
			}
			break;
		case R.id.ly_get_money:
			startActivity(new Intent(this, ProgramActivity.class));
			break;	
		case R.id.ly_user_setting_02_market:
			// 商城
			startActivity(new Intent(this, MallMainActivity.class));
			break;	
		case R.id.ly_user_setting_01_signed:
			if (ITMOAppliaction.userModel == null) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, RESULT_REQUEST_LOGIN);
			} else {
				// With details loaded and not signed, the calendar popup opens with the dates and
				// the handler. Without details it falls back to the cached flag, and if that is
				// false, doInitData requests details again.
				if (models != null) {
					if (models.getSignin() == -1) {
						CalendarViewPopup calendar = new CalendarViewPopup(
								this, tvSinged, handler);
						calendar.setSigninList(listSign);
						calendar.showPopup();
					} else {
						CommonUtil.showToastShort(UserCenterActivity.this, "已签到");
					}
				} else {
					if (isTodaySign) {
						CommonUtil.showToastShort(UserCenterActivity.this, "已签到");
					} else {
						doInitData();
					}	
				}
			}
			break;
		case R.id.ly_user_setting_topic:
			// Access here is gated by CommonUtil.isLogin, while the other entries check
			// ITMOAppliaction.userModel directly.
			if(CommonUtil.isLogin(this)){
				Intent intent = new Intent(this,StrategyTopicListMyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ly_user_setting_03_mission:
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this, LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			} else {
				Intent taskDetaiInetent = new Intent(this,
						MyTaskActivity.class);
				startActivityForResult(taskDetaiInetent, RESULT_REQUEST_TASK);
				overridePendingTransition(R.anim.main_download_in_right,
						R.anim.main_download_out_right);
			}
			break;
		case R.id.ly_user_setting_05_gift:
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this, LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			} else {
				Intent giftIntents = new Intent(this, MyGiftActivity.class);
				startActivity(giftIntents);
				overridePendingTransition(R.anim.main_download_in_right,
						R.anim.main_download_out_right);
			}
			break;
		case R.id.ly_user_setting_04_collect:
			if (ITMOAppliaction.userModel == null) {
				Intent login = new Intent(this, LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			} else {
				Intent collentcionInetent = new Intent(this,
						CollectionActivity.class);
				startActivity(collentcionInetent);
				overridePendingTransition(R.anim.main_download_in_right,
						R.anim.main_download_out_right);
			}
			break;
		
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_version_cn:
			changeVersion(CommandHelper.version_cn);
			break;
		case R.id.tv_version_jp:
			changeVersion(CommandHelper.version_jp);
			break;
		case R.id.img_setting:
			Intent intent=new Intent(this,AdminActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.main_download_in_right,
					R.anim.main_download_out_right);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Picking the version already active only shows a toast. Any other choice clears stored files,
	 * saves the new version, logs a Baidu stats event, updates CommandHelper.isJp and restarts the
	 * main screen.
	 */
	private void changeVersion(int versoin){
		// Set to false before switching; doInitData sets it back to true.
		PreferencesUtil.setUpdate(false);

			if (versoin == CommandHelper.isJp) {
				String msg = "";
				if (versoin == CommandHelper.version_jp) {
					msg = "当前已是日服版本";
				} else {
					msg = "当前已是国服版本";
				}
				CommonUtil.showToastShort(this, msg);
			} else {
				if (versoin == CommandHelper.version_jp) {

				}

				// Runs on the app's internal files directory before the new version is saved.
				FileUtil.deleteDetailFile(ITMOAppliaction.getInstance()
						.getFilesDir().toString());
				// A value of exactly 1 saves version_jp; every other value saves version_cn.
				if (versoin == 1) {
					PreferencesUtil.setVersion(CommandHelper.version_jp);
					StatService.onEvent(this, "choose_jp", "切换日服版本", 1);
				} else {
					PreferencesUtil.setVersion(CommandHelper.version_cn);
					StatService.onEvent(this, "choose_cn", "切换到通用版", 1);
				}

				CommandHelper.isJp = versoin;

				Intent intent = new Intent();
				intent.setClass(this, MainActivity207.class);
				// CLEAR_TOP returns to an existing MainActivity207 in the task and removes the
				// activities above it; finish then closes this screen too.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
	}
	
	private BindPhoneTipDialog.OnGoBindClickListener bindClickListener = new BindPhoneTipDialog.OnGoBindClickListener() {

		@Override
		public void onBindClick(View v) {
			Intent intent = new Intent(UserCenterActivity.this,
					BindPhoneActivity.class);
			intent.putExtra("from", "User");
			startActivity(intent);
		}
	};

	/**
	 * The dialog is created once and reused on later calls.
	 */
	private void showDialog() {
		if (mBindDialog == null) {
			mBindDialog = new BindPhoneTipDialog(UserCenterActivity.this);
		}
		mBindDialog.show();
		mBindDialog.setOnGoBindClickListener(bindClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning OK from SafetyActivity drops the detail model, so doInitData starts again from
		// the cache or the logged-out state.
		if (RESULT_REQUEST_EXIT == requestCode && RESULT_OK == resultCode) {
			models = null;
			doInitData();
		} else if (RESULT_REQUEST_LOGIN == requestCode && RESULT_OK == resultCode) {
			// After a successful login, a user whose bind state is false sees the tip dialog,
			// whose button opens BindPhoneActivity with "from" set to "User".
			if (!ITMOAppliaction.userModel.isBindState()) {
				showDialog();
			}
			// 登录成功后刷新view为更新用户信息
			// 重新更新积分
			doInitData();
		} else if (RESULT_REQUEST_TASK == requestCode && RESULT_OK == resultCode) {
			doInitData();
		}
		// Reached for every result, including those not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	
}
