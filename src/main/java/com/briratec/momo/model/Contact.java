/*
 * Holds a contact's phone, id, name and large avatar as strings with plain accessors; unlike
 * several sibling models it is not Serializable, so writing it to an ObjectOutputStream throws
 * NotSerializableException.
 */
package com.briratec.momo.model;

public class Contact {
	private String phone;
	private String id;
	private String name;
	private String avatar_large;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}
}
