/*
 * Holds one category entry (name, nickname, icon and describe text) as strings read and written
 * through unchecked accessors; it is serializable with a fixed version id so it can be passed or
 * stored as a whole.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class GameClassifyModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String nickname;
	private String icon;
	private String describe;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
