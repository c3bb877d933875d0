/*
 * Serializable holder of a related game's display data (name, cover, area, size) and of what a
 * download needs (furl, apk version name and code, package, extra data url). All values are
 * strings, apk_version_code included, so comparing versions means parsing them first.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * A related game on a game's page, with what a download of it needs.
 */
public class RelatedModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String cover;
	private String area;
	private String size;
	private String furl;
	private String apk_version;
	/**
	 * This is text, not a number, so compare it after parsing: in string order "10" sorts before
	 * "9".
	 */
	private String apk_version_code;
	/**
	 * It is reached only through getPackage and setPackage, because package is a reserved word in
	 * Java and cannot be used as a field name.
	 */
	private String packageName;
	private String extraDataUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getApk_version() {
		return apk_version;
	}

	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}

	public String getApk_version_code() {
		return apk_version_code;
	}

	public void setApk_version_code(String apk_version_code) {
		this.apk_version_code = apk_version_code;
	}

	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public String getExtraDataUrl() {
		return extraDataUrl;
	}

	public void setExtraDataUrl(String extraDataUrl) {
		this.extraDataUrl = extraDataUrl;
	}
}
