/*
 * A serializable bean for a pinned forum post, with all fields kept as strings.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * 论坛置顶帖（bbs/index 的 "post"）：标题、作者、时间、评论数和帖子网页地址
 */
public class BBSTop implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String author;
	private String time;
	/**
	 * comment holds a count as a string, so it must be parsed before any arithmetic.
	 */
	private String comment;
	/**
	 * url is the address the post's page opens.
	 */
	private String url;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
