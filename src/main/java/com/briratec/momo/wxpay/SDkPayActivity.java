/*
 * Reads WeChat Pay order data as a JSON string from the "info" extra, builds a PayReq from it and
 * sends the request through the WeChat SDK. The flow ends in exitMomo, which is reached in two
 * ways. Other code can post to the static myHandler, whose message's what becomes the "code"
 * extra. Any onResume after the first exits with code -2. Either way, exitMomo sets result -1,
 * starts DownloadService with operation 106 and calls exitApp.
 */
package com.briratec.momo.wxpay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.briratec.momo.AppManager;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.download.DownloadService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class SDkPayActivity extends ITMOBaseActivity {

	private IWXAPI api;
	private Intent intent;
	/**
	 * This flag is only read in the onRestart log.
	 */
	public static boolean isGetCode = false;
	/**
	 * The handler is static so code outside this activity can reach it, and each onCreate replaces
	 * it.
	 */
	public static MyHandler myHandler;
	public boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdk_weixin_pay);
        getBarTintManager().setTintColor(getResources().getColor(R.color.transparent));
        myHandler = new MyHandler();
        AppManager.getAppManager().addActivity(this);
		showProgressDialog("正在加载...");
		intent = getIntent();

		Log.d("lcb", "v"+intent.getStringExtra("info"));
		weixinPay(getIntent().getStringExtra("info"));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("lcb", "onRestart"+isGetCode);
	}
	@Override
	protected void onResume(){
	    super.onResume();
	    Log.d("lcb","onResume");
	    // The first onResume follows onCreate and only clears the flag; any later resume exits
	    // with code -2.
	    if(isFirst){
	        isFirst = false;
        }else{
	        exitMomo(-2);
            Log.d("lcb","onResume  not no.1");
        }

    }

	private void exitMomo(int msg){
        // The code is written into the launching intent, which is returned as the result data with
        // result code -1, the value of RESULT_OK.
        intent.putExtra("code",msg);
        setResult(-1,intent);
        // This local intent shadows the field, which was already used for the result above.
        Intent intent = new Intent(SDkPayActivity.this, DownloadService.class);
        // pause all downloads before leaving the app
        intent.putExtra("download_operation", 106);
        startService(intent);
        AppManager.getAppManager().exitApp(getApplicationContext());
    }

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("lcb","hanlder msg");
            // msg.what becomes the result code; for example, sendEmptyMessage(0) returns code 0.
            exitMomo(msg.what);
		}
	}
	/**
	 * 微信支付返回信息
	 */
  	public void weixinPay(String readWeixinAppInfo){
		if (readWeixinAppInfo != null) {
			try {
				JSONObject json = new JSONObject(readWeixinAppInfo);
				// A response containing "retcode" is treated as an error, and its retmsg is logged
				// and shown as a toast.
				if(null != json && !json.has("retcode")){
					PayReq req = new PayReq();
					req.appId			= json.getString("appid");
					req.partnerId		= json.getString("mch_id");
					req.prepayId		= json.getString("prepay_id");
					req.nonceStr		= json.getString("nonce_str");
					req.timeStamp		= json.getString("timestamp");
					// The request uses the fixed package value that WeChat Pay expects for app
					// payment requests.
					req.packageValue	= "Sign=WXPay";
					req.sign			= json.getString("sign");
					// The API is created and registered with the same appid that the request
					// carries.
					api = WXAPIFactory.createWXAPI(this, json.getString("appid"));
					api.registerApp(json.getString("appid"));
					api.sendReq(req);

				}else{
					Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
					Toast.makeText(this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A parse failure or a missing key only prints the stack trace, and the activity
				// stays open without sending a request.
				e.printStackTrace();
			}
		}else{
			// A null "info" extra is only logged, and no request is sent.
			Log.d("lcb", "fanhuixinxi-111111-"+readWeixinAppInfo);
		}
  	}
}
