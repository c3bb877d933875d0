/*
 * A serializable bean for one appointment's detail: text fields, media addresses, a list of image
 * strings and an int is_make.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppoitmentDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String issue_time;
	/**
	 * A count kept as a string; it must be parsed before any arithmetic.
	 */
	private String make_count;
	private String content;
	private String giftDesc;
	private String video_img;
	private String cover;
	private String video;
	/**
	 * The image list is stored and returned as the same object, not a copy, so changing the
	 * returned list changes this model.
	 */
	private ArrayList<String> image;
	/**
	 * An int that reads 0 when never set.
	 */
	private int is_make;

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

	public String getMake_count() {
		return make_count;
	}

	public void setMake_count(String make_count) {
		this.make_count = make_count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGiftDesc() {
		return giftDesc;
	}

	public void setGiftDesc(String giftDesc) {
		this.giftDesc = giftDesc;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * May return null when no list was set.
	 */
	public ArrayList<String> getImage() {
		return image;
	}

	public void setImage(ArrayList<String> image) {
		this.image = image;
	}

	public int getIs_make() {
		return is_make;
	}

	public void setIs_make(int is_make) {
		this.is_make = is_make;
	}
}
