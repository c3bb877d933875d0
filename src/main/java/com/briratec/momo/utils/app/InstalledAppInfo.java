/*
 * Holds one app's four values, set once in the constructor and only read afterwards.
 */
package com.briratec.momo.utils.app;

/**
 * One installed app as AppManager lists it.
 */
public class InstalledAppInfo {
	/** 应用名称 */
	private String name;
	/** 包名 */
	private String packageName;
	/** versionName */
	private String version;
	/** versionCode */
	private int versionCode;

	/**
	 * Values are stored as given; version may be null when the package declares no versionName.
	 */
	public InstalledAppInfo(String name, String packageName, String version,
			int versionCode) {
		this.name = name;
		this.packageName = packageName;
		this.version = version;
		this.versionCode = versionCode;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
