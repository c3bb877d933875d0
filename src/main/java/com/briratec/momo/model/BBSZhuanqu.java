/*
 * A serializable bean for one forum section entry: icon, name, count and url, all strings.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class BBSZhuanqu implements Serializable {
	private static final long serialVersionUID = 1L;

	private String icon;
	private String name;
	/**
	 * The count is a string and must be parsed before use as a number.
	 */
	private String count;
	private String url;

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
