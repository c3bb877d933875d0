/*
 * Serializable holder of one ringtone's name, time, url and size as strings, plus an int status.
 * The status starts at 0 on a new object and, being a plain field, is carried along when the
 * object is serialized.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * A ringtone. status is its play state in the lists, set by the app.
 */
public class RingModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String time;
	private int status;
	private String url;
	private String size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
