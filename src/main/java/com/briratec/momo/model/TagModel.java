/*
 * Serializable holder of an int id and an int code, with three strings: type, name and content.
 * The two ints default to 0, so a 0 cannot tell an unset value from a real one.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class TagModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String type;
	private String name;
	private int code;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
