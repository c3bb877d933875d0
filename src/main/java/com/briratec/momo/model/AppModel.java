/*
 * Holds an installed app's package name, version name, version code and display name.
 */
package com.briratec.momo.model;

public class AppModel {
	private String packageName;
	private String versionName;
	/**
	 * versionCode is an int, so versions can be compared numerically, unlike versionName.
	 */
	private int versionCode;
	private String appName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
