/*
 * Binds a phone number to the current user. The user enters a number and requests an SMS code
 * through CommandHelper.getBindSMSCode, then submits the number, code and login password through
 * CommandHelper.bindPhone. Both replies come back through onBoardCast and are told apart by the
 * URL in the first parameter. An SMS receiver registered in onStart fills the code field, and a
 * 60-second CountDownTimer locks the code button after a send. On a successful bind, the "from"
 * intent extra decides what happens before the screen closes.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.SMSBroadcastReceiver;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;

/**
 * 绑定手机
 *
 */
public class BindPhoneActivity extends ITMOBaseActivity implements OnClickListener {

    /**
     * 60000 ms total with 1000 ms ticks, so the code button counts down once per second for a
     * minute.
     */
    private final int TIME_LONG = 60 * 1000;
    private final int TIME_INTERVAL = 1000;

    private LinearLayout ly_title;
    private TextView title;
    private EditText edt_phone_num; //手机号
    private EditText edt_number; //验证码
    private EditText edt_password; //手机账号登陆密码
    private Button btn_sms_num; //获取验证码
    private Button btn_next; //下一步，确定绑定
    /**
     * Created on the first successful send and reused after that; calling start() again restarts
     * the countdown.
     */
    private TimeThread mTimeThread;//倒计时

    private AQuery mAQuery;

    /**
     * Number and code with all spaces removed; these copies are used only for validation and for
     * requesting the SMS code.
     */
    private String phone_number;
    private String phone_code;

    /**
     * Raw text of the number field, spaces included. It is passed to bindPhone and to the "gift"
     * broadcast.
     */
    private String phoneNumber;

    //定义广播接收器
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    /**广播监听内容改变的Action*/
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    private void initView(){
        ly_title = (LinearLayout)findViewById(R.id.ly_title);
        ly_title.setBackgroundColor(UIUtils.getThemeColor());
        edt_phone_num = (EditText)findViewById(R.id.id_edt_phone_num);
        edt_number = (EditText)findViewById(R.id.id_edt_number);
        edt_password = (EditText)findViewById(R.id.id_edt_phone_password);
        btn_sms_num = (Button)findViewById(R.id.id_btn_sms_num);
        btn_sms_num.setBackgroundResource(UIUtils.getBgTheme30());
        btn_next = (Button)findViewById(R.id.id_btn_next);
        btn_next.setBackgroundResource(UIUtils.getBgTheme30());

        btn_sms_num.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        title = (TextView)findViewById(R.id.tv_title);
        title.setText("绑定手机");
        findViewById(R.id.lay_back).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
       //注册广播接收器，在onDestroy中解绑
        if (mSMSBroadcastReceiver == null) {
            // onStart runs every time the screen becomes visible; the null check keeps a single
            // registration for the activity's life.
            mSMSBroadcastReceiver = new SMSBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(ACTION);
            // Highest priority, so this receiver is offered the SMS before receivers with lower
            // priority.
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSMSBroadcastReceiver, intentFilter);
            mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
                @Override
                public void onReceived(String message) {
                    // Whatever text the receiver passes in replaces the code field.
                    edt_number.setText(message);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑广播接收器
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Strips spaces before checking, for example "12 34" becomes "1234". An empty or
            // invalid number shows a toast and sends nothing.
            case R.id.id_btn_sms_num:
                //手机号
                phone_number = edt_phone_num.getText()
                        .toString()
                        .trim()
                        .replaceAll(" ", "");
                if (TextUtils.isEmpty(phone_number)) {
                    ToastUtil.showShort(this,
                            this.getString(R.string.login_phone_not_null));
                    return;
                }
                if (CommonUtil.isMobile(phone_number)) {
                    if(mAQuery == null){
                        mAQuery = new AQuery(this);
                    }
                    CommandHelper.getBindSMSCode(mAQuery,this,phone_number);
                }else{
                    ToastUtil.showShort(this,
                            this.getString(R.string.login_phone_not_right));
                    return;
                }
                break;
            // Checks the number, then the code, then the password. The first empty field shows its
            // toast and stops the bind.
            case R.id.id_btn_next:

                //手机号
                phone_number = edt_phone_num.getText()
                        .toString()
                        .trim()
                        .replaceAll(" ", "");
                if (TextUtils.isEmpty(phone_number)) {
                    ToastUtil.showShort(this,
                            this.getString(R.string.login_phone_not_null));
                    return;
                }

                //验证码
                phone_code = edt_number.getText()
                        .toString()
                        .trim()
                        .replaceAll(" ", "");
                if (TextUtils.isEmpty(phone_code)) {
                    ToastUtil.showShort(this,
                            this.getString(R.string.bind_mobile_code_is_null));
                    return;
                }

                //手机账号登陆密码EditText
                String phone_password = edt_password.getText().toString().trim().replaceAll(" ","");
                if(TextUtils.isEmpty(phone_password)){
                    ToastUtil.showShort(this, "手机登录密码不能为空");
                    return;
                }

                if(mAQuery == null){
                    mAQuery = new AQuery(this);
                }
                phoneNumber = edt_phone_num.getText().toString();
                // Sends the unstripped number and password text, while the checks above used
                // stripped copies.
                CommandHelper.bindPhone(mAQuery,this,phoneNumber,phone_code, edt_password.getText().toString());
                break;
            case R.id.lay_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        super.onBoardCast(what, params);
        // what == 1 is a server reply. The parameter layout depends on the URL: the send-code
        // reply is [url, msg, status], while the bind reply is [url, status, msg, mobile].
        if(what == 1 && params.length > 0){
            if(params[0].equals(CommandHelper.URL_BIND_SEND_CODE)){//获取短信验证码
                String msg = params[1].toString();
                int status = Integer.parseInt(params[2].toString());
                // Status 0 shows the server message. Status 1 confirms the send and starts the
                // button lock; any other status does nothing.
                if(status == 0) {//失败
                    ToastUtil.showShort(this,msg);

                }else if(status == 1){
                    ToastUtil.showShort(this,
                            "验证码已发送");
                    if(mTimeThread == null) {
                        mTimeThread = new TimeThread(TIME_LONG,
                                TIME_INTERVAL);
                    }
                    mTimeThread.start();
                }
            }
            if(params[0].equals(CommandHelper.URL_BIND_PHONE)){//绑定账号
                int status = Integer.parseInt(params[1].toString());
                String msg = params[2].toString();
                if(status == 1){
                    // Updates the shared user model, so other screens read the bound state and the
                    // mobile number returned by the server.
                    ITMOAppliaction.userModel.setBindState(true);
                    ITMOAppliaction.userModel.setMobile(String.valueOf(params[3]));
                    // "Safety" returns RESULT_OK to the caller, "User" opens SafetyActivity with
                    // from=bindPhone, and "gift" broadcasts code 100 with the raw number. Any
                    // other value, or none, only closes the screen.
                    String from = getIntent().getStringExtra("from");
                    if(from != null && from.equals("Safety")){
                        setResult(RESULT_OK);
                    }else if(from != null && from.equals("User")){
                        Intent mintent = new Intent(this,SafetyActivity.class);
                        mintent.putExtra("from","bindPhone");
                        startActivity(mintent);
                    }else if(from != null && from.equals("gift")){
                        ITMOActivityManager.getInstance().boardCast(100,phoneNumber);
                    }
                    finish();
                    ToastUtil.showShort(this,"手机绑定成功！");
                }else{
                    ToastUtil.showShort(this,msg);
                }
            }
        }
        // Codes 2 and 3 both show the same generic server failure message.
        if(what == 2||what == 3){
            String msg = getString(R.string.get_server_version_fail);
            ToastUtil.showShort(this, msg);
        }
    }

    /**
     * Drives the code button: each tick shows the remaining seconds on a grey, disabled button,
     * and finishing restores the theme background and enables it.
     */
    private class TimeThread extends CountDownTimer {

        public TimeThread(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_sms_num.setText("重新验证");
            btn_sms_num.setBackgroundResource(UIUtils.getBgTheme30());
            btn_sms_num.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; for example 59400 ms gives "59 秒".
            btn_sms_num.setText(millisUntilFinished / 1000 + " 秒");
            btn_sms_num.setBackgroundResource(R.drawable.button_circle_gay_dark_30);
            btn_sms_num.setEnabled(false);
        }
    }

}
