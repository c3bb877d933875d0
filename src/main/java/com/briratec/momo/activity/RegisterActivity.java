/*
 * Registration screen with two modes, chosen by the boolean "flag" intent extra. When it is true
 * the user registers with a phone number and an SMS verification code; when false, with a username
 * and a password typed twice. Input is checked locally, then CommandHelper sends the request, and
 * the outcome comes back through onBoardCast. That method reports the result, stores the
 * credentials in PreferencesUtil and closes the progress dialog opened before the request. An SMS
 * receiver registered in onStart fills in the code field, and TimeCount locks the send button for
 * sixty seconds after a code is sent.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.model.UserModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhoneInfo;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.SMSBroadcastReceiver;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;

@SuppressLint("NewApi")
public class RegisterActivity extends ITMOBaseActivity implements View.OnClickListener {
	private EditText et_username, et_password, et_passwords, et_phone_num;
	private LinearLayout ll_username, ll_passwords;
	private TextView btn_register, tv_title;
	private String username, password, passwords;
	private AQuery aq;
	private TextView bt_sms_num;
	private String phone_number;
	/**
	 * True selects SMS phone registration; read once in onCreate and consulted by doInitData,
	 * onClick, registerSMS and onBoardCast.
	 */
	private boolean flag;
	private ImageView img_back;
	private EditText et_number;
	private LinearLayout ll_sms, ly_title;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	/**
	 * Created only in SMS mode by doInitData, and started only when the server confirms that a
	 * code was sent.
	 */
	private TimeCount time;
	private String sms_number;

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible again, so this guard stops the
		// receiver being registered twice and keeps the single unregister in onDestroy balanced.
		if (mSMSBroadcastReceiver != null) {
			return;
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter localIntentFilter = new IntentFilter(ACTION);
		// Maximum priority so this receiver is offered the SMS broadcast ahead of lower-priority
		// receivers.
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(this.mSMSBroadcastReceiver, localIntentFilter);
		mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
			public void onReceived(String message) {
				// The text handed over by the receiver's listener goes straight into the
				// verification code field, so the user need not type it.
				et_number.setText(message);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSMSBroadcastReceiver);
	}

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must be read before doInitData, which decides from it which input rows to hide.
		flag = getIntent().getBooleanExtra("flag", false);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		img_back = (ImageView) findViewById(R.id.img_back);
		AnimationUtils.addTouchDrak(img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		ll_sms = (LinearLayout) findViewById(R.id.ll_sms);
		ll_username = (LinearLayout) findViewById(R.id.ll_username);
		ll_passwords = (LinearLayout) findViewById(R.id.ll_passwords);
		btn_register = (TextView) findViewById(R.id.btn_register);
		bt_sms_num = (TextView) findViewById(R.id.bt_sms_num);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_number = (EditText) findViewById(R.id.et_number);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_passwords = (EditText) findViewById(R.id.et_passwords);
		img_back.setOnClickListener(this);
		bt_sms_num.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		bt_sms_num.setBackgroundResource(UIUtils.getBgTheme30());
		btn_register.setBackgroundResource(UIUtils.getBgTheme30());
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		if (flag) {
			// 60000 ms in total with a 1000 ms tick gives the sixty-second lock on the send
			// button.
			time = new TimeCount(60000, 1000);
			ll_username.setVisibility(View.GONE);
			ll_passwords.setVisibility(View.GONE);
		} else {
			ll_sms.setVisibility(View.GONE);
		}
		PhoneInfo siminfo = new PhoneInfo(this);
		// The length check leaves substring(3) at least one character and keeps it from throwing
		// on a number shorter than three characters.
		if (!TextUtils.isEmpty(siminfo.getNativePhoneNumber())
				&& siminfo.getNativePhoneNumber().length() > 3) {
			// 有+86则去掉
			et_phone_num.setText(siminfo.getNativePhoneNumber().substring(3,
					siminfo.getNativePhoneNumber().length()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sending a code needs only a non-empty number that passes CommonUtil.isMobile; the
		// countdown is not started here but in onBoardCast once the server answers.
		case R.id.bt_sms_num:
			phone_number = et_phone_num.getText().toString();
			if (TextUtils.isEmpty(phone_number)) {
				CommonUtil.showToastShort(RegisterActivity.this,
						getString(R.string.login_phone_not_null));
			} else if (!CommonUtil.isMobile(phone_number)) {
				CommonUtil.showToastShort(RegisterActivity.this,
						getString(R.string.login_phone_not_right));
			} else {
				showProgressDialog("正在发送验证码...");
				CommandHelper.getSMSCode(aq, RegisterActivity.this, phone_number);
			}
			break;
		case R.id.btn_register:
			if (flag) {
				registerSMS();
			} else {
				register();
			}
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void registerSMS() {
		sms_number = et_number.getText().toString().trim();
		phone_number = et_phone_num.getText().toString().trim();
		// In SMS mode the phone number doubles as the username, and it is later saved to
		// preferences under that role.
		username = phone_number;
		password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(et_phone_num.getText().toString())) {
			CommonUtil.showToastShort(RegisterActivity.this,
					getString(R.string.login_phone_not_null));
		} else if (!CommonUtil.isMobile(phone_number)) {
			CommonUtil.showToastShort(RegisterActivity.this,
					getString(R.string.login_phone_not_right));
		} else if (flag && sms_number.equals("")) {
			CommonUtil.showToastShort(RegisterActivity.this, "验证码不能为空");
		} else if (TextUtils.isEmpty(password)) {
			CommonUtil.showToastShort(RegisterActivity.this,
					getString(R.string.login_password_not_null));
		} else {
			showProgressDialog(getString(R.string.register_loading));
			CommandHelper.register(aq, this, username, password, phone_number, sms_number);
		}
	}

	private void register() {
		/*
		 * 首先是验证各个输入是否满足需求，若满足则发送注册请求。
		 */
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		passwords = et_passwords.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showShort(RegisterActivity.this,
					getString(R.string.login_username_not_null));
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showShort(RegisterActivity.this,
					getString(R.string.login_password_not_null));
		} else if (!password.equals(passwords)) {
			ToastUtil.showShort(RegisterActivity.this,
					getString(R.string.register_two_passwords_dont_match));
		} else {
			showProgressDialog(getString(R.string.register_loading));
			// Phone number and code are passed as null because this mode collects neither.
			CommandHelper.register(aq, this, username, password, null, null);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		switch (what) {
		case 1:
			if (params.length > 0) {
				// For this message, params holds the request URL at [0], the server message at
				// [1], the status as text at [2] and, for registration, the UserModel at [3].
				if (params[0].equals(CommandHelper.URL_REGISTER)) {
					String msg = params[1].toString();
					int status = Integer.parseInt(params[2].toString());
					// Status 1 is success; any other status clears the global user. Only status -1
					// suppresses the toast; every other value shows the server message.
					if (status == 1) {
						ITMOAppliaction.userModel = (UserModel) params[3];
						if (null != ITMOAppliaction.userModel
								&& !TextUtils.isEmpty(ITMOAppliaction.userModel
										.getUser_id())) {
							// The registration channel is reported only when a non-empty user id
							// came back.
							CommandHelper.setMobileUserRegChannnel(
									RegisterActivity.this, aq,
									ITMOAppliaction.userModel.getUser_id());
						}
						if (CommandHelper.isJp == 1){
							StatService.onEvent(this, "jp_register_phone", "日服手机注册", 1);
						}else {
							StatService.onEvent(this, "register_phone",
									"手机注册", 1);
						}

						// finish() does not return, so the preference writes below still run in
						// SMS mode; in username mode the screen stays open.
						if (flag) {
							Intent intent = new Intent(RegisterActivity.this,
									RegisterSuccessActivity.class);
							intent.putExtra("flag", true);
							startActivity(intent);
							finish();
						}
						ITMOActivityManager.getInstance().boardCast(75);
						// The same credentials are stored both for normal login and for automatic
						// login.
						PreferencesUtil.setUsername(username);
						PreferencesUtil.setPassword(password);
						PreferencesUtil.setAutoUsername(username);
						PreferencesUtil.setAutoPassword(password);
						PreferencesUtil
								.setIcon(ITMOAppliaction.userModel.getIcon());
						PreferencesUtil
								.setIconLocal(ITMOAppliaction.userModel
										.getIcon());
					} else {
						ITMOAppliaction.userModel = null;
					}
					if (status != -1) {
						ToastUtil.showShort(this, msg);
					}
				}
				if (params[0].equals(CommandHelper.URL_SEND_CODE)) {
					String msg = params[1].toString();
					int status = Integer.parseInt(params[2].toString());
					// Status 0 only shows the server message; any other status starts the
					// countdown that disables the send button.
					if (status == 0) {
						ToastUtil.showShort(this, msg);
					} else {
						time.start();
					}

				}

			}
			break;
		// Both failure codes show the same generic failure text.
		case 2:
		case 3:
			String msg = getString(R.string.get_server_version_fail);
			ToastUtil.showShort(this, msg);
			break;
		default:
			break;
		}
		// This runs for every message, so the dialog opened before a request closes whatever the
		// outcome.
		closeProgressDialog();
	}

	/**
	 * Countdown that locks the send-code button while it runs and unlocks it with a retry label
	 * when it ends.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Making the button clickable again and restoring the theme background undo what
			// onTick set.
			bt_sms_num.setText("重新验证");
			bt_sms_num.setBackgroundResource(UIUtils.getBgTheme30());
			bt_sms_num.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_sms_num.setClickable(false);
			bt_sms_num.setBackground(getResources().getDrawable(R.drawable.button_circle_gay_dark_30));
			// Integer division floors the remaining time; for example, 45500 ms shows as 45.
			bt_sms_num.setText(millisUntilFinished / 1000 + " 秒");
		}
	}
}
