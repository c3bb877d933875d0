/*
 * Application that publishes itself through getInstance in onCreate, so getInstance, registerUmeng
 * and unRegisterUmeng depend on onCreate having run. At start it sets CommandHelper.isJp from
 * preferences, prepares the image loader and starts DownloadService. The static current tab and
 * userModel are shared by every screen.
 */
package com.briratec.momo;

import android.app.Application;
import android.content.Intent;

import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.SQLHelper;
import com.briratec.momo.model.UserModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ImageLoaderUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.umeng.message.PushAgent;

/**
 * The application: the logged-in user, the current main tab and the app's database.
 */
public class ITMOAppliaction extends Application {

	private static ITMOAppliaction instance;

	/** The current main tab. */
	public static int current;

	/** The logged-in user; null when logged out. */
	public static UserModel userModel;

	private SQLHelper sqlHelper;

	public static ITMOAppliaction getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 选择的版本（国服/日服）：界面构造时就读 CommandHelper.isJp
		CommandHelper.isJp = PreferencesUtil.getVersion();
		// 图片加载器：各界面直接用 ImageLoader.getInstance() 显示图片
		ImageLoaderUtil.getImageLoader(this);
		// 下载服务：列表里的下载按钮从它读取下载记录
		startService(new Intent(this, DownloadService.class));
	}

	/** The helper of the channel database, made on first use. */
	public synchronized SQLHelper getSQLHelper() {
		// Lazy and synchronized, so concurrent first callers share one SQLHelper; it is built on
		// the application context, so it holds no Activity.
		if (sqlHelper == null)
			sqlHelper = new SQLHelper(getApplicationContext());
		return sqlHelper;
	}

	/** Turns push on. */
	public static void registerUmeng() {
		// Uses the instance stored in onCreate; enable and disable act on the same push agent.
		PushAgent.getInstance(instance).enable();
	}

	/** Turns push off. */
	public static void unRegisterUmeng() {
		PushAgent.getInstance(instance).disable();
	}
}
