/*
 * Carries a status int, a msg string and a number_list of strings. status is 0 when unset, and
 * number_list is null until set and is shared by reference with callers.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.List;

public class GfitNumber implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> number_list;
	private int status;
	private String msg;

	public List<String> getNumber_list() {
		return number_list;
	}

	public void setNumber_list(List<String> number_list) {
		this.number_list = number_list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
