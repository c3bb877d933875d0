/*
 * Holds a tag's name, type and num count plus a mutable pick flag; pick starts false and num
 * starts at 0 until set, and the class is not Serializable.
 */
package com.briratec.momo.model;

public class InformationTag {
	private String name;
	private int num;
	private boolean pick;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isPick() {
		return pick;
	}

	public void setPick(boolean pick) {
		this.pick = pick;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
