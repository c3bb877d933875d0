/*
 * Shows the installed apps from AppManager.getInstalledAppList through AppDeleteAdapter, with this
 * app's two own packages filtered out. doInitData builds and binds appList once. On code 1000 with
 * "package_removed" or "package_added", onBoardCast reloads the same list in place, filters it
 * again through removeOwnPackages and notifies the adapter. This keeps the list in step with
 * installs and removals while the screen is open. Statistics go to StatService on resume and
 * pause.
 */
package com.briratec.momo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.adapter.AppDeleteAdapter;
import com.briratec.momo.utils.app.InstalledAppInfo;

import java.util.List;

/**
 * 卸载应用
 *
 */
public class AppDeleteActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	/**
	 * Static. It is assigned in doInitData and used to reload the installed-app list when a
	 * package event arrives.
	 */
	private static Context context;

	private ListView lv_app_delete;
	private TextView tv_title;
	private LinearLayout lay_back;
	private LinearLayout lay_loading;

	private AppDeleteAdapter appAdapter;
	/**
	 * Shared with appAdapter. Package events clear and refill it rather than replacing it, so the
	 * adapter keeps showing this instance.
	 */
	private List<InstalledAppInfo> appList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_delete);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lv_app_delete = (ListView) findViewById(R.id.lv_app_delete);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);

		tv_title.setText(getString(R.string.admin_app_delete));
		lay_back.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		context = this;

		appList = com.briratec.momo.utils.app.AppManager.getInstalledAppList(context);
		for (int i = 0; i < appList.size(); i++) {
			// Packages "com.briratec.momo" and "com.briratec.preloaded" are left out of the list shown.
			if (appList.get(i).getPackageName().equals("com.briratec.momo")
					|| appList.get(i).getPackageName()
							.equals("com.briratec.preloaded")) {
				appList.remove(i);
				// stay on this index, the next item has moved into it
				i--;
			}
		}
		appAdapter = new AppDeleteAdapter(this, appList);
		lv_app_delete.setAdapter(appAdapter);
		// The app list is read synchronously above, so the loading panel can be hidden as soon as
		// the adapter is set.
		lay_loading.setVisibility(View.GONE);

		// For example, on a device where only the two filtered packages were returned, appList is
		// empty here and the ListView is hidden.
		if (appList.size() <= 0) {
			lv_app_delete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 1000 && params.length > 0) {
			System.out.println("AppDeleteActivity DownloadConstant.WHAT_DOWNLOAD");
			// Both package events take the same path. The whole list is reloaded rather than
			// patched, so its order is whatever getInstalledAppList returns.
			if (params[0].equals("package_removed")) {
				System.out.println("AppDeleteActivity DownloadConstant.ACTION_UPDATE_ALL_DATA");
				appList.clear();
				appList.addAll(com.briratec.momo.utils.app.AppManager.getInstalledAppList(context));
				removeOwnPackages();
				appAdapter.notifyDataSetChanged();
			}
			//同时监听安装后,也更新列表
			if (params[0].equals("package_added")) {
				System.out.println("AppDeleteActivity DownloadConstant.ACTION_UPDATE_ALL_DATA");
				appList.clear();
				appList.addAll(com.briratec.momo.utils.app.AppManager.getInstalledAppList(context));
				removeOwnPackages();
				appAdapter.notifyDataSetChanged();
			}
		}
	}

	/** Leaves this app and its preloaded companion out of appList, as doInitData does. */
	private void removeOwnPackages() {
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).getPackageName().equals("com.briratec.momo")
					|| appList.get(i).getPackageName().equals("com.briratec.preloaded")) {
				// Removing at i shifts later items down by one, and the decrement keeps i on the
				// same slot. For example, with [a, momo, preloaded, b], both filtered items are
				// dropped and b is still checked.
				appList.remove(i);
				i--;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		default:
			break;
		}
	}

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
