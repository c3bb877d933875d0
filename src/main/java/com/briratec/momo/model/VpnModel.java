/*
 * Plain holder of a VPN entry's name, password, type and host as strings, plus a boxed Long
 * remainning. That Long is null until set, so unboxing it before then throws a
 * NullPointerException.
 */
package com.briratec.momo.model;

public class VpnModel {
	private String name;
	private String password;
	private String type;
	private String host;
	private Long remainning;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Long getRemainning() {
		return remainning;
	}

	public void setRemainning(Long remainning) {
		this.remainning = remainning;
	}
}
