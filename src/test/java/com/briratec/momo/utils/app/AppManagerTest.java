/*
 * Installs two fake packages through Robolectric's package manager shadow and checks that
 * AppManager.getInstalledAppList reports the user app with its label and version. The system app
 * must be left out. pkg builds the package records and find looks one up by package name in the
 * returned list.
 */
package com.briratec.momo.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	/**
	 * Every package gets version "2.1" and code 21. The label goes into nonLocalizedLabel, so it
	 * needs no string resource. The flags decide whether the package counts as a system app.
	 */
	private static PackageInfo pkg(String name, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = "2.1";
		info.versionCode = 21;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		return info;
	}

	/**
	 * Returns null when the package is absent, which the last assertion relies on.
	 */
	private static InstalledAppInfo find(List<InstalledAppInfo> list, String packageName) {
		for (InstalledAppInfo info : list) {
			if (info.getPackageName().equals(packageName)) {
				return info;
			}
		}
		return null;
	}

	@Test
	public void listsUserAppsWithNameAndVersionButNoSystemApps() {
		Context context = RuntimeEnvironment.getApplication();
		// This package has no flags, so it is an ordinary user app.
		shadowOf(context.getPackageManager()).installPackage(pkg("com.example.game", "Game", 0));
		shadowOf(context.getPackageManager()).installPackage(
				pkg("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM));

		List<InstalledAppInfo> list = AppManager.getInstalledAppList(context);

		InstalledAppInfo game = find(list, "com.example.game");
		assertEquals("Game", game.getName());
		assertEquals("2.1", game.getVersion());
		assertEquals(21, game.getVersionCode());
		// The FLAG_SYSTEM package must not appear at all.
		assertNull(find(list, "com.example.system"));
	}
}
