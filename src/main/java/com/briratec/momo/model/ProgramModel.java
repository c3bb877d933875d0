/*
 * Serializable holder of a url, a title, an icon and a time, all kept as plain strings. The time
 * is not parsed here, so its format is whatever was set.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class ProgramModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private String title;
	private String icon;
	private String time;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
