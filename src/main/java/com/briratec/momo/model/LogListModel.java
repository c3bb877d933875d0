/*
 * Plain holder of three text values (description, change and point), read and written through
 * getters and setters; unlike most models here, it is not Serializable.
 */
package com.briratec.momo.model;

public class LogListModel {
	private String description;
	private String change;
	private String point;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
