/*
 * Holds a name, an icon and a re_type string for one entry, with plain accessors and a fixed
 * serial id; re_type is text, so matching it against a code is a string comparison.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class GameShowHotModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String icon;
	private String re_type;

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

	public String getRe_type() {
		return re_type;
	}

	public void setRe_type(String re_type) {
		this.re_type = re_type;
	}
}
