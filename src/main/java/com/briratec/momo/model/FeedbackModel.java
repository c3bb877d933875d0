/*
 * Pairs a feedback description with its reply as two serializable strings; either may be null, for
 * example reply before it is set.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class FeedbackModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reply;
	private String description;

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
