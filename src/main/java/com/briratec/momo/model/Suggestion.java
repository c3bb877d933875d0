/*
 * Serializable holder of a suggestion's content text and an int is_reply, which is 0 on a new
 * object and otherwise holds whatever number was set.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class Suggestion implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private int is_reply;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIs_reply() {
		return is_reply;
	}

	public void setIs_reply(int is_reply) {
		this.is_reply = is_reply;
	}
}
