/*
 * Holds one comment as four strings (avatar, author name, creation time and text), stored and
 * returned unchecked, so any of them may be null.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class Comment implements Serializable {
	/**
	 * A fixed id lets serialized comments still load after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private String icon;
	private String user_name;
	private String create_time;
	private String content;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
