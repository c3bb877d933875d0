/*
 * Holds one recommended entry as six strings, with both an id and a mid and both a pic and a cover
 * field. Accessors store values unchecked, and the fixed version id keeps serialized copies
 * readable after compatible changes.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class GameRecommend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String mid;
	private String name;
	private String content;
	private String pic;
	private String cover;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
