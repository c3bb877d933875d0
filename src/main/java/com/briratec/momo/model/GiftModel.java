/*
 * Represents one gift in a form that supports both Java serialization and Android Parcel transfer.
 * The Parcel path writes fifteen fields in a fixed order, and the Parcel constructor reads them
 * back in that same order, surplus and status as ints and the rest as strings. The platform calls
 * CREATOR to rebuild instances or arrays. Beyond that, the class is plain accessors with no
 * checks.
 */
package com.briratec.momo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A gift (礼包). status: 0 expired; 1, 2, 3, 4 the other states the gift screens show.
 */
public class GiftModel implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	private String gift_id;
	private String name;
	private int surplus;
	private String count;
	private String number;
	private String icon;
	private String description;
	private String get;
	private String start_time;
	private String end_time;
	private String fit;
	private int status;
	private String android_app_id;
	private String gamename;
	private String num;

	/**
	 * Needed because declaring the Parcel constructor removes the implicit no-arg one, which plain
	 * construction followed by setters requires.
	 */
	public GiftModel() {
	}

	/**
	 * Reads must mirror writeToParcel exactly. A field added, dropped or moved on one side only
	 * shifts every later read; swapping surplus and count, for example, would read a string slot
	 * as an int.
	 */
	protected GiftModel(Parcel in) {
		gift_id = in.readString();
		name = in.readString();
		surplus = in.readInt();
		count = in.readString();
		number = in.readString();
		icon = in.readString();
		description = in.readString();
		get = in.readString();
		start_time = in.readString();
		end_time = in.readString();
		fit = in.readString();
		status = in.readInt();
		android_app_id = in.readString();
		gamename = in.readString();
		num = in.readString();
	}

	/**
	 * This order is the parcel layout and must stay in step with the Parcel constructor;
	 * writeString and readString carry null strings, so unset fields come back null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gift_id);
		dest.writeString(name);
		dest.writeInt(surplus);
		dest.writeString(count);
		dest.writeString(number);
		dest.writeString(icon);
		dest.writeString(description);
		dest.writeString(get);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(fit);
		dest.writeInt(status);
		dest.writeString(android_app_id);
		dest.writeString(gamename);
		dest.writeString(num);
	}

	/**
	 * Returns 0 because no field is a file descriptor, the only kind of content this bitmask
	 * marks.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The platform looks this up by the exact name CREATOR, so it must stay public, static and
	 * final.
	 */
	public static final Creator<GiftModel> CREATOR = new Creator<GiftModel>() {
		@Override
		public GiftModel createFromParcel(Parcel in) {
			return new GiftModel(in);
		}

		// Returns an array of the given size with every slot null; the caller fills it.
		@Override
		public GiftModel[] newArray(int size) {
			return new GiftModel[size];
		}
	};

	public String getGift_id() {
		return gift_id;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGet() {
		return get;
	}

	public void setGet(String get) {
		this.get = get;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getFit() {
		return fit;
	}

	public void setFit(String fit) {
		this.fit = fit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAndroid_app_id() {
		return android_app_id;
	}

	public void setAndroid_app_id(String android_app_id) {
		this.android_app_id = android_app_id;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
