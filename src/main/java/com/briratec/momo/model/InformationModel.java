/*
 * Holds one information list entry, all strings except the int total, and is serializable with a
 * fixed id; it carries both a post_id and an id, with no rule here tying them together.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class InformationModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String post_id;
	private String id;
	private String title;
	/**
	 * Time is text, and sorting it as strings is chronological only if every value uses the same
	 * zero-padded format: "9:05" sorts after "10:00".
	 */
	private String create_time;
	private String from;
	private String content;
	/**
	 * Primitive int, so it reads 0 both when unset and when the value really is zero.
	 */
	private int total;
	private String type;
	private String icon;
	/**
	 * Stored as given; nothing checks that it is a well-formed address.
	 */
	private String url;
	private String category;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
