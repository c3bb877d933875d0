/*
 * Serializable holder of a user's username, icon, two id strings (user_id and uid), mobile number,
 * a bindState flag and an int isqq. bindState starts false and isqq starts at 0, so a new object
 * reads as unbound until the setters say otherwise.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * The logged-in user (ITMOAppliaction.userModel).
 */
public class UserModel implements Serializable {
	/**
	 * This is fixed so that a stored user object stays readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String username;
	private String icon;
	private String user_id;
	private String uid;
	private boolean bindState;
	private String mobile;
	private int isqq;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isBindState() {
		return bindState;
	}

	public void setBindState(boolean bindState) {
		this.bindState = bindState;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getIsqq() {
		return isqq;
	}

	public void setIsqq(int isqq) {
		this.isqq = isqq;
	}
}
