/*
 * Shown after a successful registration, it offers three share buttons and one that moves on to
 * UserInfoActivity. Each share button looks up a ShareSDK platform by name, turns on SSO,
 * registers this activity as listener and shares the parameters getShareParams builds for the
 * clicked button id. The listener callbacks only post a Message whose arg1 encodes the outcome (1
 * success, -1 failure, 0 cancel), and the handler turns it into a toast on the thread that created
 * the activity.
 */
package com.briratec.momo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;

import java.util.HashMap;

public class RegisterSuccessActivity extends ITMOBaseActivity implements View.OnClickListener, PlatformActionListener {

    private Button mButtonWeibo;
    private Button mButtonWeixin;
    private Button mButtonFriends;
    private Button mButtonGoto;
	private String title = "momo";
	private String momoApk = "http://www.app-download.example/app";
	/**
	 * Share text for every platform, ending with the download link from momoApk.
	 */
	private String describe = "我在momo注册了个账号,可以免费使用vpn, " +
			"你也来注册一个吧!" + momoApk;
	/**
	 * Target page used only by the webpage share of the btn_share_weixin button.
	 */
	private String momoApk_weixin = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=wx&isTimeline=false&actionFlag=0&params=pname%3Dcom.itmo.momo%26versioncode%3D86%26actionflag%3D0%26channelid%3D";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        AppManager.getAppManager().addActivity(this);
        ShareSDK.initSDK(this);

        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        mButtonWeibo = (Button) findViewById(R.id.btn_share_weibo);
        mButtonWeixin = (Button) findViewById(R.id.btn_share_weixin);
        mButtonFriends = (Button) findViewById(R.id.btn_share_friends);
        mButtonGoto = (Button) findViewById(R.id.btn_get_vpn);
    }

    @Override
    public void doInitData() {
        mButtonWeibo.setOnClickListener(this);
        mButtonWeixin.setOnClickListener(this);
        mButtonFriends.setOnClickListener(this);
        mButtonGoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_share_weibo : {
                ShareSDK.initSDK(this);
                Platform plat = ShareSDK.getPlatform(this, "SinaWeibo");
                // If the platform name is not found nothing is shared and no toast appears.
                if (plat != null) {
                    plat.SSOSetting(true);
                    plat.setPlatformActionListener(this);
                    Platform.ShareParams sp = getShareParams(v);
                    plat.share(sp);
                }
                break;
            }
            case R.id.btn_share_weixin : {
                ShareSDK.initSDK(this);
                Platform plat = ShareSDK.getPlatform(this, "Wechat");
                if (plat != null) {
                    plat.SSOSetting(true);
                    plat.setPlatformActionListener(this);
                    Platform.ShareParams sp = getShareParams(v);
                    plat.share(sp);
                }
                break;
            }
            case R.id.btn_share_friends : {
                ShareSDK.initSDK(this);
                Platform plat = ShareSDK.getPlatform(this, "WechatMoments");
                if (plat != null) {
                    plat.SSOSetting(true);
                    plat.setPlatformActionListener(this);
                    Platform.ShareParams sp = getShareParams(v);
                    plat.share(sp);
                }
                break;
            }
            case R.id.btn_get_vpn :
                // Finishing here removes this screen from the back stack, so Back from
                // UserInfoActivity does not return to it.
                startActivity(new Intent(RegisterSuccessActivity.this, UserInfoActivity.class));
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * Title and text are set for every button; the id then picks the payload: the first button
     * shares the app logo as an image, the second a webpage with momoApk_weixin as link and
     * momoApk as image URL, the third a webpage carrying the logo bitmap. An unknown id leaves
     * only title and text with no share type.
     */
    private Platform.ShareParams getShareParams(View v) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(describe);
        switch(v.getId()) {
            case R.id.btn_share_weibo :
                sp.setShareType(Platform.SHARE_IMAGE);
                Bitmap bitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.ic_app_logo);
                sp.setImageData(bitmap);
                break;
            case R.id.btn_share_weixin :
                sp.setTitle(title);
                sp.setText(describe);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(momoApk_weixin);
                sp.setImageUrl(momoApk);
                break;
            case R.id.btn_share_friends :
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Bitmap bitmap1 = BitmapFactory.decodeResource(v.getResources(),R.drawable.ic_app_logo);
                sp.setImageData(bitmap1);
                break;
        }
        return sp;
    }

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
		// Messages carry only arg1; the platform and result map are not passed on.
		Message msg = Message.obtain();
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Message msg = Message.obtain();
		msg.arg1 = -1;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onCancel(Platform platform, int i) {
		Message msg = Message.obtain();
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	/**
	 * Created with the activity, so it is bound to that thread's looper and its toasts are shown
	 * there whatever thread the callbacks run on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 1:{// 成功
            		Toast.makeText(RegisterSuccessActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
				}
            	break;
				case -1:{// 失败
	        		Toast.makeText(RegisterSuccessActivity.this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
				}
				break;
				case 0:{// 取消
					Toast.makeText(RegisterSuccessActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
