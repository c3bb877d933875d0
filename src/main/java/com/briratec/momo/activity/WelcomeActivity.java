/*
 * Splash flow: it asks the server for a welcome ad, and on failure or a reply with no icon it
 * moves straight on; otherwise it shows the ad image and a skip button for AD_SHOW_TIME
 * milliseconds. goOn is the single exit: guarded by isGoOn, it cancels the pending timer, opens
 * NavigationActivity when PreferencesUtil.isGuidance() is true or MainActivity207 otherwise, and
 * finishes. Tapping the ad reports the click, goes on, and opens the linked game detail on top.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 欢迎页：有欢迎页广告时显示广告（点击进入游戏详情，可跳过），然后首次进入到导航页，否则到首页。
 */
public class WelcomeActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	/** 广告显示的时间 **/
	private static final int AD_SHOW_TIME = 3000;

	private LinearLayout ly_default;
	private ImageView img_ad, img_ad_get;
	private TextView tv_skip;

	/**
	 * Parsed from the ad reply; if parsing fails they stay null, so a tap passes null to
	 * setWelcomeAdClick and opens no game detail.
	 */
	private String adId, gameId;
	/**
	 * Set once by goOn; every entry point checks it, so the next screen starts only once even when
	 * the timer, skip and an ad tap come close together.
	 */
	private boolean isGoOn = false;
	private Handler handler = new Handler();
	/**
	 * Posted in showAd and removed in goOn and onDestroy, so it never fires after the screen has
	 * moved on or been destroyed.
	 */
	private Runnable goOnRunnable = new Runnable() {
		@Override
		public void run() {
			goOn();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_default = (LinearLayout) findViewById(R.id.ly_welcome_default);
		img_ad = (ImageView) findViewById(R.id.img_welcome_ad);
		img_ad_get = (ImageView) findViewById(R.id.img_welcome_ad_get);
		tv_skip = (TextView) findViewById(R.id.tv_welcom_ad_skip);
		img_ad.setOnClickListener(this);
		img_ad_get.setOnClickListener(this);
		tv_skip.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		HttpRequestHelper.getWelcomeAd(new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showAd(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				goOn();
			}
		});
	}

	/**
	 * 服务器有广告（带图片的对象）时显示广告，过一会儿继续；没有时直接继续
	 */
	private void showAd(String result) {
		// Stays null if the body isn't a JSON object, which sends the flow to goOn below;
		// {"icon":""} does the same, since an empty icon counts as no ad.
		String icon = null;
		try {
			JSONObject obj = JSONObject.parseObject(result);
			icon = obj.getString("icon");
			adId = obj.getString("id");
			gameId = obj.getString("game_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isGoOn || TextUtils.isEmpty(icon)) {
			goOn();
			return;
		}
		PhotoUtil.displayADImage(icon, img_ad);
		ly_default.setVisibility(View.GONE);
		img_ad.setVisibility(View.VISIBLE);
		img_ad_get.setVisibility(View.VISIBLE);
		tv_skip.setVisibility(View.VISIBLE);
		handler.postDelayed(goOnRunnable, AD_SHOW_TIME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_welcome_ad:
		case R.id.img_welcome_ad_get:
			if (isGoOn) {
				return;
			}
			// The click report is fire-and-forget: both callbacks are empty, so a slow or failed
			// report never delays leaving.
			HttpRequestHelper.setWelcomeAdClick(adId, new IApiCallBack() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
			goOn();
			// 游戏详情在首页（或导航页）之上打开，返回时回到首页
			if (!TextUtils.isEmpty(gameId)) {
				CommonUtil.openGameDetail(this, gameId);
			}
			break;
		case R.id.tv_welcom_ad_skip:
			goOn();
			break;
		}
	}

	/**
	 * 首次进入到导航页，否则到首页；只走一次
	 */
	private void goOn() {
		if (isGoOn || isFinishing()) {
			return;
		}
		isGoOn = true;
		handler.removeCallbacks(goOnRunnable);
		if (PreferencesUtil.isGuidance()) {
			startActivity(new Intent(this, NavigationActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity207.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(goOnRunnable);
		super.onDestroy();
	}
}
