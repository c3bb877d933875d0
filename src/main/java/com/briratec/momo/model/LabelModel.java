/*
 * Holds one label's two strings and can carry them between screens either by Java serialization or
 * as a Parcelable. The Parcel constructor and writeToParcel move the same two fields and must keep
 * the same order.
 */
package com.briratec.momo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A news label: name is the type asked from the server, nickname what the tab shows.
 */
public class LabelModel implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String nickname;

	public LabelModel() {
	}

	/**
	 * Reads name, then nickname, which is the order writeToParcel writes them; swapping either
	 * side would swap the two values on arrival.
	 */
	protected LabelModel(Parcel in) {
		name = in.readString();
		nickname = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(nickname);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LabelModel> CREATOR = new Creator<LabelModel>() {
		@Override
		public LabelModel createFromParcel(Parcel in) {
			return new LabelModel(in);
		}

		@Override
		public LabelModel[] newArray(int size) {
			return new LabelModel[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
