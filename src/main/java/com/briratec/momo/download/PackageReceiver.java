/*
 * Forwards the system broadcasts for added and removed packages to listeners inside the app
 * through ITMOActivityManager. Other actions are ignored.
 */
package com.briratec.momo.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briratec.momo.ITMOActivityManager;

/**
 * 应用安装、卸载的系统广播，转给应用内的监听者：
 * boardCast(1000, "package_added" 或 "package_removed", 包名)
 */
public class PackageReceiver extends BroadcastReceiver {

	public static final int WHAT_PACKAGE = 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is a package URI whose scheme-specific part is the package name; without data
		// the name is null.
		String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			ITMOActivityManager.getInstance().boardCast(WHAT_PACKAGE, "package_added", packageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			ITMOActivityManager.getInstance().boardCast(WHAT_PACKAGE, "package_removed", packageName);
		}
	}
}
