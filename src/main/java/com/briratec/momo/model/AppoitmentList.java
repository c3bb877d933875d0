/*
 * A serializable bean for one entry of an appointment list: an int id, many string fields as they
 * arrive, a list of image strings and an int is_make.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppoitmentList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id is an int here, unlike AppoitmentRecommend, whose id is a string.
	 */
	private int id;
	private String name;
	private String issue_time;
	/**
	 * Kept as a string; parse it before comparing or adding.
	 */
	private String make_count;
	private String description;
	private String video_img;
	private String cover;
	private String back_image;
	/**
	 * Stored by reference, so setImage and getImage share one list with the caller.
	 */
	private ArrayList<String> image;
	/**
	 * Reads 0 until set.
	 */
	private int is_make;
	private String area;
	private String content;
	private String video;
	private String tag;
	private String url;
	private String from;
	/**
	 * total is a string; any numeric use needs parsing.
	 */
	private String total;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public String getMake_count() {
		return make_count;
	}

	public void setMake_count(String make_count) {
		this.make_count = make_count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getBack_image() {
		return back_image;
	}

	public void setBack_image(String back_image) {
		this.back_image = back_image;
	}

	/**
	 * Returns null when no list was set.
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
