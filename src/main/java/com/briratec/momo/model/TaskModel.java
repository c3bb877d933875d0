/*
 * Serializable holder of a task's icon, mname, award and mid as strings, plus an int status that
 * starts at 0. The award is text, so adding awards up means parsing them, and the status is not
 * checked against any range.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class TaskModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String icon;
	private String mname;
	private String award;
	private String mid;
	private int status;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
