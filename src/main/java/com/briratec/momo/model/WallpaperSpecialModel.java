/*
 * Holds one wallpaper special's id, cover, name, content, utime and its int width and height, and
 * can pass as Serializable or as a Parcelable. The Parcel constructor must read exactly the types
 * and order that writeToParcel writes: string, string, int, int, then three strings. Reading out
 * of step makes every later field wrong.
 */
package com.briratec.momo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WallpaperSpecialModel implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String cover;
	private int height;
	private int width;
	private String name;
	private String content;
	private String utime;

	public WallpaperSpecialModel() {
	}

	protected WallpaperSpecialModel(Parcel in) {
		id = in.readString();
		cover = in.readString();
		// Height comes before width here and in writeToParcel; swapping only one side would turn a
		// cover 1080 wide and 1920 high into one 1920 wide and 1080 high.
		height = in.readInt();
		width = in.readInt();
		name = in.readString();
		content = in.readString();
		utime = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are allowed, since writeString records a null and readString returns it.
		dest.writeString(id);
		dest.writeString(cover);
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeString(name);
		dest.writeString(content);
		dest.writeString(utime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<WallpaperSpecialModel> CREATOR = new Creator<WallpaperSpecialModel>() {
		@Override
		public WallpaperSpecialModel createFromParcel(Parcel in) {
			return new WallpaperSpecialModel(in);
		}

		@Override
		public WallpaperSpecialModel[] newArray(int size) {
			return new WallpaperSpecialModel[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}
}
