/*
 * Serializable holder of the game an article links to: id, icon, name, size, download, url,
 * extraDataUrl and the package value, all strings. The two need flags are also strings, so a check
 * must compare their text rather than test a boolean, and each value is null until set.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * The game an article links to. get_package and set_package stand for the JSON key "package".
 */
public class NewsAppModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String icon;
	private String name;
	private String size;
	/**
	 * Kept as text, as is isNeedGoogleplay; nothing here turns either of them into a boolean.
	 */
	private String isNeedVpn;
	private String isNeedGoogleplay;
	private String extraDataUrl;
	private String download;
	private String url;
	/**
	 * The field name differs from the key it stands for; only get_package and set_package read or
	 * write it.
	 */
	private String packageName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIsNeedVpn() {
		return isNeedVpn;
	}

	public void setIsNeedVpn(String isNeedVpn) {
		this.isNeedVpn = isNeedVpn;
	}

	public String getIsNeedGoogleplay() {
		return isNeedGoogleplay;
	}

	public void setIsNeedGoogleplay(String isNeedGoogleplay) {
		this.isNeedGoogleplay = isNeedGoogleplay;
	}

	public String getExtraDataUrl() {
		return extraDataUrl;
	}

	public void setExtraDataUrl(String extraDataUrl) {
		this.extraDataUrl = extraDataUrl;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String get_package() {
		return packageName;
	}

	public void set_package(String packageName) {
		this.packageName = packageName;
	}
}
