/*
 * A data bean for one advert or banner entry: plain fields with getters and setters, no logic. It
 * implements AdvertBase so advert views can take it.
 */
package com.briratec.momo.model;

import com.briratec.momo.interfaces.AdvertBase;

/**
 * An advert or banner entry. adImg is an optional separate banner image; when it is absent the
 * advert views show img.
 */
public class AdvertModel implements AdvertBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private String title;
	private String img;
	private String adImg;
	/** How long the advert stays shown, in milliseconds. */
	private long time;
	private String type;
	private String re_type;
	private String name;
	private String post_id;
	/**
	 * Kept as the string it arrives as; it is never parsed here.
	 */
	private String create_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAdImg() {
		return adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

	/**
	 * Returns 0 when no time was set.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRe_type() {
		return re_type;
	}

	public void setRe_type(String re_type) {
		this.re_type = re_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
