/*
 * A plain data holder for one update description, filled through its setters and read through its
 * getters. Nothing is checked, so fields that are never set stay 0 or null.
 */
package com.briratec.momo.utils;

/**
 * The update file's content: the newest version (code and name), where its APK is, what changed
 * and whether the update is forced (forcedupdate 1).
 */
public class UpdateInfo {
	private int versionCode;
	private String versionName;
	private String url;
	private String description;
	/**
	 * An int, not a boolean, and it stays 0 until setForcedupdate is called.
	 */
	private int forcedupdate;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getForcedupdate() {
		return forcedupdate;
	}

	public void setForcedupdate(int forcedupdate) {
		this.forcedupdate = forcedupdate;
	}
}
