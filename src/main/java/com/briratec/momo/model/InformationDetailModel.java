/*
 * Holds one information item's detail text, a list of other AdvertModel entries and the paging
 * counters total and page; strings may be null, the ints default to 0, and the class is
 * serializable with a fixed id.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.List;

public class InformationDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String create_time;
	private String title;
	private String icon;
	private String content;
	private String from;
	/**
	 * Shared by reference with the caller; for the whole object to serialize, the list's elements
	 * must be Serializable too, or writing throws NotSerializableException.
	 */
	private List<AdvertModel> other;
	private int total;
	private int page;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public List<AdvertModel> getOther() {
		return other;
	}

	public void setOther(List<AdvertModel> other) {
		this.other = other;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
