/*
 * A serializable bean for a recommended appointment: id, name, issue time and tag, all strings.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class AppoitmentRecommend implements Serializable {
	/**
	 * Fixed at 1, so saved instances stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String issue_time;
	private String tag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIssue_time() {
		return issue_time;
	}

	public void setIssue_time(String issue_time) {
		this.issue_time = issue_time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
