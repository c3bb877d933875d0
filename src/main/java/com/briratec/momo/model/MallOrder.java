/*
 * Serializable record of one mall order as eight strings, including order_id, status and get_time.
 * Nothing here parses or checks them, so status values and the time format are whatever the setter
 * was given.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class MallOrder implements Serializable {
	/**
	 * Kept at 1 so that serialized orders stay readable across compatible field changes; renaming
	 * a field or changing its type breaks the reading of old data.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String money;
	private String thumb;
	private String icon;
	private String order_id;
	private String status;
	private String send_method;
	private String get_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSend_method() {
		return send_method;
	}

	public void setSend_method(String send_method) {
		this.send_method = send_method;
	}

	public String getGet_time() {
		return get_time;
	}

	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}
}
