/*
 * Builds a share message for the current item and lets the user send it to one of three social
 * platforms through ShareSDK. The caller sets the item with setShareContent before the dialog is
 * shown. Each button click then rebuilds the message with a platform-specific link and turns it
 * into Platform.ShareParams with getShareParams. The SDK's cancel, complete and error callbacks
 * post a coded Message to a Handler, and handleMessage dismisses the dialog and shows the matching
 * toast. That Handler exists only once onCreate has run initViews.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.briratec.momo.R;

import java.util.HashMap;

public class SharesDialog extends Dialog implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	private Context context;
	private LinearLayout llWb, llWx, llPyq;
	private TextView tvCancel;
	private ProgressBar pbShares;
	/**
	 * shareContent starts empty, so a type that matches no branch in setShareContent shares empty
	 * text; the other four fields are filled by setShareContent.
	 */
	private String shareContent = "", type, imgUrl, msgText, momoApkURL;
	/**
	 * onClick passes these two link fields back into setShareContent as the link argument; the
	 * second is also set as the page URL for the chat share.
	 */
	private String momoApk = "http://www.appstore.example/app";
	private String momoApk_weixin = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=wx&isTimeline=false&actionFlag=0&params=pname%3Dcom.itmo.momo%26versioncode%3D86%26actionflag%3D0%26channelid%3D";
	private Handler handler;

	public SharesDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public SharesDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Stores the item so onClick can call this again with the same msgText, imgUrl and type but a
	 * different link; type must be non-null because equals is called on it. Only "game" and "ring"
	 * embed the link, "post" appends imgUrl, "wallpaper" uses fixed text, and any other type
	 * leaves shareContent as it was.
	 */
	public void setShareContent(Context applicationContext, String msgText,
			String imgUrl, String type, String momoApkURL) {

		this.imgUrl = imgUrl;
		this.type = type;
		this.msgText = msgText;
		this.momoApkURL = momoApkURL;
		if (type.equals("game")) {
			shareContent = "在momo助手上下载到了" + msgText + "，小伙伴来和我一起玩这个有趣的新手游！ [ "
					+ momoApkURL + " ]";
		} else if (type.equals("ring")) {
			shareContent = "作为一个懒人表示能伸手拿到<" + msgText + ">的铃声真是非常方便啊，"
					+ "如果想要别的作品这货大概也能找到" + momoApkURL + " ]";

		} else if (type.equals("wallpaper")) {
			shareContent = "居然在这里发现了高H的壁纸，碉堡了~~，求转发500次，AppStore.apk download\n";

		} else if (type.equals("post")) {
			shareContent = "在momo助手上看到很不错的资讯文章，赶快点击进来看看吧" + imgUrl;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shares_dialog);

		// The SDK is initialised here before any platform lookup; onClick initialises it again
		// before each share.
		ShareSDK.initSDK(context);
		initViews();
	}

	/* 加载View */
	public void initViews() {
		llWb = (LinearLayout) findViewById(R.id.ll_shares_wb);
		llWx = (LinearLayout) findViewById(R.id.ll_shares_wx);
		llPyq = (LinearLayout) findViewById(R.id.ll_shares_pyq);
		pbShares = (ProgressBar) findViewById(R.id.pb_shares);
		tvCancel = (TextView) findViewById(R.id.tv_shares_cancel);

		llWb.setOnClickListener(this);
		llWx.setOnClickListener(this);
		llPyq.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		// Handler(this) binds to the looper of the thread running onCreate, so SDK callbacks
		// arriving on other threads reach handleMessage there.
		handler = new Handler(this);
	}

	/** 监听事件分类 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_shares_wb:
			// Rebuilding first makes shareContent carry this platform's link before getShareParams
			// reads it.
			setShareContent(context, msgText, imgUrl, type, momoApk);
			// The progress bar stays visible until handleMessage dismisses the dialog.
			pbShares.setVisibility(View.VISIBLE);
			ShareSDK.initSDK(context);
			// 使用新浪微博及其它自有平台的方式分享
			Platform plat = ShareSDK.getPlatform(context, "SinaWeibo");
			// A null platform means the name is not registered, so nothing is shared and the
			// progress bar stays shown.
			if (plat != null) {
				plat.SSOSetting(true);
				plat.setPlatformActionListener(this);
				Platform.ShareParams sp = getShareParams(v);
				plat.share(sp);
			}
			break;

		case R.id.ll_shares_wx:
			// Chat and moments both use the second link field instead of momoApk.
			setShareContent(context, msgText, imgUrl, type, momoApk_weixin);
			pbShares.setVisibility(View.VISIBLE);
			ShareSDK.initSDK(context);
			// 使用微信及其它自有平台的方式分享
			plat = ShareSDK.getPlatform(context, "Wechat");
			if (plat != null) {
				plat.SSOSetting(true);
				plat.setPlatformActionListener(this);
				Platform.ShareParams sp = getShareParams(v);
				plat.share(sp);
			}
			break;

		case R.id.ll_shares_pyq:
			setShareContent(context, msgText, imgUrl, type, momoApk_weixin);
			pbShares.setVisibility(View.VISIBLE);
			ShareSDK.initSDK(context);
			// 使用朋友圈及其它自有平台的方式分享
			plat = ShareSDK.getPlatform(context, "WechatMoments");
			if (plat != null) {
				plat.SSOSetting(true);
				plat.setPlatformActionListener(this);
				Platform.ShareParams sp = getShareParams(v);
				plat.share(sp);
			}
			break;

		case R.id.tv_shares_cancel:
			dismiss();
			break;

		}
	}

	/** 设置分享参数 */
	private Platform.ShareParams getShareParams(View v) {

		// Title and text are common to all buttons; each case then adds a share type and an image
		// or URL.
		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(msgText);
		sp.setText(shareContent);

		switch (v.getId()) {

		case R.id.ll_shares_wb:
			sp.setShareType(Platform.SHARE_IMAGE);
			// With no image URL, the bundled app logo is decoded and sent as raw image data.
			if (imgUrl == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(v.getResources(),
						R.drawable.ic_app_logo);
				sp.setImageData(bitmap);
			} else {
				sp.setImageUrl(imgUrl);
			}

			break;

		case R.id.ll_shares_wx:
			sp.setTitle(msgText);
			sp.setText(shareContent);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// The chat share is a webpage card pointing at the fixed link field, and imgUrl is
			// passed even when null.
			sp.setUrl(momoApk_weixin);
			sp.setImageUrl(imgUrl);
			break;

		case R.id.ll_shares_pyq:
			sp.setShareType(Platform.SHARE_WEBPAGE);
			if (imgUrl == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(v.getResources(),
						R.drawable.ic_app_logo);
				sp.setImageData(bitmap);
			} else {
				sp.setImageUrl(imgUrl);
			}
			break;

		// Any other view id gets only the title and text.
		default:
			break;

		}

		return sp;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Result codes in arg1 are 0 for cancel, 1 for complete and -1 for error, and
		// handleMessage switches on them.
		Message msg = Message.obtain();
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = Message.obtain();
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("Throwable", "Throwable=" + t);
		Message msg = Message.obtain();
		msg.arg1 = -1;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Each known code dismisses the dialog and then toasts; any other code does nothing.
		switch (msg.arg1) {
		case -1:
			dismiss();
			Toast.makeText(context, context.getString(R.string.share_fail),
					Toast.LENGTH_LONG).show();
			break;
		case 0:
			dismiss();
			Toast.makeText(context, context.getString(R.string.share_cancel),
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			dismiss();
			Toast.makeText(context, context.getString(R.string.share_success),
					Toast.LENGTH_LONG).show();
			break;
		}
		// Returning false lets Handler fall through to its own handleMessage after this callback.
		return false;
	}
}
