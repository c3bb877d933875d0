/*
 * Plain holder of an int status and a msg string; the status is 0 until it is set.
 */
package com.briratec.momo.model;

public class SendSuggInfo {
	private int status;
	private String msg;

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
