/*
 * Serializable holder of a name, an id and a list of WallpaperModel entries. getDataList returns
 * the stored list itself, so edits to it change this object.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.List;

public class WallpaperDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<WallpaperModel> dataList;
	private String name;
	private String id;

	public List<WallpaperModel> getDataList() {
		return dataList;
	}

	public void setDataList(List<WallpaperModel> dataList) {
		this.dataList = dataList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
