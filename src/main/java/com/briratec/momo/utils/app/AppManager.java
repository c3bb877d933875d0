/*
 * Asks the PackageManager for every installed package and keeps those without the system flag.
 * Each one is wrapped as an InstalledAppInfo with its visible label, package name and version.
 */
package com.briratec.momo.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed (uninstall list, update check, gifts for installed games).
 */
public class AppManager {

	/**
	 * Every installed package that is not part of the system image (an updated system app counts
	 * as system), this app included; a fresh list on each call.
	 */
	public static List<InstalledAppInfo> getInstalledAppList(Context context) {
		List<InstalledAppInfo> list = new ArrayList<InstalledAppInfo>();
		PackageManager pm = context.getPackageManager();
		// Flags 0: only the basic package data is needed, no activities or permissions.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo info : packages) {
			ApplicationInfo app = info.applicationInfo;
			// A package without ApplicationInfo is skipped rather than failing on the flag test.
			if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			// loadLabel gives the name users see and falls back to the package name when no label
			// is set.
			list.add(new InstalledAppInfo(app.loadLabel(pm).toString(),
					info.packageName, info.versionName, info.versionCode));
		}
		return list;
	}
}
