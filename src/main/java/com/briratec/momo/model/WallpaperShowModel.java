/*
 * Serializable holder of a picture's id and url with an int width and height. Both sizes stay at 0
 * until set, so a ratio such as height over width needs a check for 0 first.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class WallpaperShowModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int height;
	private int width;
	private String id;
	private String url;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
