/*
 * Carries one game information entry as string fields plus a single int total, and is serializable
 * with a fixed version id; it does no parsing, so whoever uses it must convert numeric text such
 * as score.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class GameInfos implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Text, not a number: Float.parseFloat on it throws for null or non-numeric values.
	 */
	private String score;
	private String icon;
	private String title;
	private String time;
	private String category;
	private String type;
	private String post_id;
	private String from;
	private String content;
	/**
	 * Primitive int, so it reads 0 when never set; an unset total cannot be told apart from a real
	 * zero.
	 */
	private int total;
	/**
	 * Stored as given; nothing checks that it is a well-formed URL.
	 */
	private String detail_url;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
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

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
}
