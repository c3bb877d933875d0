/*
 * Plain holder of a signin Integer, a point string and a list of LogListModel entries. The signin
 * value is boxed, so it stays null until set, and unboxing it before then throws.
 */
package com.briratec.momo.model;

import java.util.List;

public class UserDetailModel {
	private Integer signin;
	private String point;
	private List<LogListModel> logList;

	public Integer getSignin() {
		return signin;
	}

	public void setSignin(Integer signin) {
		this.signin = signin;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public List<LogListModel> getLogList() {
		return logList;
	}

	public void setLogList(List<LogListModel> logList) {
		this.logList = logList;
	}
}
