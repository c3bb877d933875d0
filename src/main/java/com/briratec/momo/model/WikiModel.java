/*
 * Serializable holder of a wiki's id, name, icon and url, all strings that are null until set; no
 * value is checked or parsed here.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * 一个游戏 wiki（图鉴）：名字、图标和网页地址（wikis/list）
 */
public class WikiModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String icon;
	private String url;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
