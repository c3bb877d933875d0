/*
 * Resets an account password by phone number in two steps: ask the server to text a verification
 * code, then send phone, code and new password. While the screen is started, an SMS receiver
 * writes whatever message string it reports into the code field. getCode validates the number and
 * posts the request; on status 1 it starts a 60-second TimeCount that keeps the send button
 * disabled with a countdown label until onFinish re-enables it. setPassWord checks phone, code and
 * a password of at least six characters before calling resetPassWord, and closes the screen only
 * when the nested result status is 1. The receiver is held in a field so that onStart registers it
 * once and onDestroy unregisters that same instance.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.BaseModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.KeyBoardUtils;
import com.briratec.momo.utils.SMSBroadcastReceiver;
import com.briratec.momo.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 忘记密码界面
 *
 */
@SuppressLint("NewApi")
public class ForgotPasswordActivity extends ITMOBaseActivity {

	@ViewInject(R.id.et_phone_num)
	private EditText et_phone;// 手机号码

	@ViewInject(R.id.et_number_code)
	private EditText et_code;// 验证码

	@ViewInject(R.id.et_password)
	private EditText et_passWord;// 密码

	@ViewInject(R.id.tv_sms_num)
	private TextView tv_getCode;// 获取验证码

	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题

	@ViewInject(R.id.tv_ok)
	private TextView tv_setPassWord;// 确认修改密码

	private LinearLayout ly_title;

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	// 广播
	private SMSBroadcastReceiver mSMSBroadcastReceiver;

	private String phoneNum;

	private TimeCount time;

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs again each time the screen comes back to the foreground; without this guard
		// a new receiver would be registered each time, and onDestroy would unregister only the
		// last one.
		if (mSMSBroadcastReceiver != null) {
			return;
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// The maximum priority puts this receiver first among ordered receivers for the SMS
		// action.
		intentFilter.setPriority(Integer.MAX_VALUE);

		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver
				.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
					@Override
					public void onReceived(String message) {
						// The reported text replaces the code field as-is, so the user may still
						// edit it before confirming.
						et_code.setText(message);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This releases the receiver registered in onStart.
		unregisterReceiver(mSMSBroadcastReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forgot_password);

		// The injection fills the @ViewInject fields from the layout just set, so it must follow
		// setContentView and come before tv_title and the buttons are used below.
		ViewUtils.inject(this);

		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		tv_title.setText("忘记密码");
		tv_getCode.setBackgroundResource(UIUtils.getBgTheme30());
		tv_setPassWord.setBackgroundResource(UIUtils.getBgTheme30());
	}

	@OnClick({ R.id.tv_sms_num, R.id.tv_ok, R.id.img_back })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sms_num:
			getCode();
			break;
		case R.id.tv_ok:
			setPassWord();
			break;
		case R.id.img_back:
			finish();
			break;
		}

	}

	/**
	 * 给手机发送短信
	 */
	private void getCode() {
		KeyBoardUtils.closeKeybord(et_phone, this);
		phoneNum = et_phone.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneNum) && CommonUtil.isMobile(phoneNum)) {
			showProgressDialog("正在发送验证码...");
			// The button stays disabled while the request is in flight so repeated taps do not
			// send several codes; both callbacks re-enable it, and a started TimeCount disables it
			// again on its first tick.
			tv_getCode.setEnabled(false);
			HttpRequestHelper.getPhoneForgotCode(phoneNum,
					new IApiCallBack() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							tv_getCode.setEnabled(true);
							closeProgressDialog();

							String result = responseInfo.result.toString();
							if (result != null) {
								try {
									JSONObject obj = JSON.parseObject(result);
									// 返回消息
									String resultMsg = obj.getString("msg");
									// 状态码
									int resultStatus = obj
											.getInteger("status");
									// A status of 1 means the code was sent and starts the
									// countdown; any other status shows the server's msg text
									// instead.
									if (resultStatus == 1) {
										// 倒计时
										time = new TimeCount(60 * 1000, 1000);
										time.start();
									} else {
										CommonUtil.showToastShort(
												ForgotPasswordActivity.this,
												resultMsg);
									}

								} catch (Exception e) {
									// A body that is not JSON or has no status ends here, with no
									// toast; the button has already been re-enabled above.
									e.printStackTrace();
								}

							} else {
								CommonUtil.showToastShort(
										ForgotPasswordActivity.this,
										"验证码发送失败，请重试");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							tv_getCode.setEnabled(true);

							closeProgressDialog();
							CommonUtil.showToastShort(
									ForgotPasswordActivity.this, "请求服务器失败，请重试");
						}
					});
		} else {
			CommonUtil.showToastShort(this, "请输入正确的手机号码");
		}

	}

	/**
	 * 设置密码
	 */
	private void setPassWord() {
		KeyBoardUtils.closeKeybord(et_phone, this);
		KeyBoardUtils.closeKeybord(et_code, this);
		phoneNum = et_phone.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneNum) && CommonUtil.isMobile(phoneNum)) {
			// The checks run in a fixed order (phone, code, password present, password length),
			// and only the first failure is reported.
			if (TextUtils.isEmpty(et_code.getText().toString())) {
				CommonUtil.showToastShort(this, "请输入验证码");
			} else {
				if (TextUtils.isEmpty(et_passWord.getText().toString())) {
					CommonUtil.showToastShort(this, "请输入密码");
				} else {
					// The password is not trimmed, so spaces count toward the minimum: "abc12" (5
					// characters) is rejected, and "abc 12" (6 characters) passes.
					if (et_passWord.getText().toString().length() < 6) {
						CommonUtil.showToastShort(this, "密码至少位6个字符，请重新输入");
					} else {
						showProgressDialog("正在重置密码...");
						HttpRequestHelper.resetPassWord(phoneNum, et_code.getText()
								.toString(), et_passWord.getText().toString(), new IApiCallBack() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								closeProgressDialog();
								String result = responseInfo.result.toString();
								if (result != null) {
									try {
										// The reply is expected as data.dataList holding msg and
										// status; a missing level makes getJSONObject return null
										// and throws, which lands in the catch below.
										JSONObject json = JSONObject.parseObject(result);
										JSONObject dataJsonObj = json
												.getJSONObject("data");

										JSONObject dataList = dataJsonObj.getJSONObject("dataList");
										BaseModel info = JSON.parseObject(dataList.toString(), BaseModel.class);
										// The server message is shown whether or not the reset
										// succeeded, and only status 1 closes the screen.
										CommonUtil.showToastShort(ForgotPasswordActivity.this, info.getMsg());
										if (info.getStatus() == 1) {
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									CommonUtil.showToastShort(ForgotPasswordActivity.this, "获取不到数据，请重试");
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								closeProgressDialog();

								CommonUtil.showToastShort(
										ForgotPasswordActivity.this, "请求服务器失败，请重试");
							}
						});
					}
				}
			}
		} else {
			CommonUtil.showToastShort(this, "请输入正确的手机号码");
		}
	}

	/**
	 * This is an inner class so its callbacks can reach tv_getCode; it is created anew for each
	 * successful send.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// The theme background and enabled state are restored here, undoing what onTick set.
			tv_getCode.setText("重新发送");
			tv_getCode.setBackgroundResource(UIUtils.getBgTheme30());
			tv_getCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick reapplies the disabled state and the grey background, so the button stays
			// locked even though the request callbacks enabled it.
			tv_getCode.setEnabled(false);
			tv_getCode
					.setBackgroundResource(R.drawable.button_circle_gay_dark_30);
			// Integer division drops the remainder, so 59400 ms left shows "重新发送(59)".
			tv_getCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
}
