/*
 * Serializable holder of four strings (id, title, icon and type), read and written only through
 * bean getters and setters. Nothing checks them, so any field may be null until it is set.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * 一条图鉴资讯（类型为 wiki 的资讯）：图片和标题，点开是资讯详情
 */
public class PhotoEnjoyModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String icon;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
