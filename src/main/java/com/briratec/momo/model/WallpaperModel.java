/*
 * Serializable holder of two addresses, each with its own size pair: url with width and height,
 * and surl with swidth and sheight. The sizes are ints that start at 0, so code that divides by
 * them for an aspect ratio must guard against 0; for example, width 1080 over height 0 throws in
 * integer math.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class WallpaperModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private int swidth;
	private int sheight;
	private String surl;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSwidth() {
		return swidth;
	}

	public void setSwidth(int swidth) {
		this.swidth = swidth;
	}

	public int getSheight() {
		return sheight;
	}

	public void setSheight(int sheight) {
		this.sheight = sheight;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
