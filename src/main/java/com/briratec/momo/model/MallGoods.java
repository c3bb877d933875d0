/*
 * Serializable record of eight strings about one mall item. Every value, money and surplus
 * included, is kept as text, so callers that need numbers must parse them and handle null or
 * non-numeric values themselves.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class MallGoods implements Serializable {
	/**
	 * The serial version is fixed, so instances written earlier still read back after fields are
	 * added, with the new fields left null.
	 */
	private static final long serialVersionUID = 1L;

	private String desc;
	private String get;
	private String money;
	private String surplus;
	private String icon;
	private String send_method;
	private String title;
	private String id;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGet() {
		return get;
	}

	public void setGet(String get) {
		this.get = get;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSend_method() {
		return send_method;
	}

	public void setSend_method(String send_method) {
		this.send_method = send_method;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
