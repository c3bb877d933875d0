/*
 * Serializable holder of one topic post: its id, author icon and user_name, create_time, content
 * text, image list, and int counts and flags. The counts (likes, collect, comment) and the flags
 * (is_like, is_collect) are separate fields, so code that toggles a flag must change the matching
 * count itself; nothing here keeps them in step.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private int is_collect;
	private int is_like;
	private int likes;
	private int collect;
	private String icon;
	private String user_name;
	private String create_time;
	private String content;
	/**
	 * ArrayList is itself Serializable, so the images go along when the topic is serialized.
	 * getImage returns this same list, so edits to it change this object.
	 */
	private ArrayList<String> image;
	private int comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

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

	public ArrayList<String> getImage() {
		return image;
	}

	public void setImage(ArrayList<String> image) {
		this.image = image;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}
}
