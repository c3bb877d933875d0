/*
 * Holds one game entry's icon, name, time text, gift count and android_id; time is kept as text,
 * so ordering entries by it requires parsing.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class GameOpenTime implements Serializable {
	private static final long serialVersionUID = 1L;

	private String icon;
	private String name;
	private String time;
	/**
	 * Primitive int, so it reads 0 when absent; no gifts and an unset value look the same.
	 */
	private int gift_nums;
	private String android_id;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getGift_nums() {
		return gift_nums;
	}

	public void setGift_nums(int gift_nums) {
		this.gift_nums = gift_nums;
	}

	public String getAndroid_id() {
		return android_id;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}
}
