/*
 * Holds one ringtone album: its text fields, its RingModel ringtones, its tag strings and a list
 * of other albums (hotShow). It can travel as Serializable or as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and each of the two
 * model lists is preceded by a 1 or 0 flag so that a null list comes back null rather than empty.
 * Any field added to one side must be added at the same position on the other.
 */
package com.briratec.momo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RingAlbumModel implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String cover;
	private List<RingModel> ringtone;
	private List<String> tag;
	private List<RingAlbumModel> hotShow;
	private String summary;
	private String content;
	private String background;
	private String total;
	private String utime;
	private String popularity;

	public RingAlbumModel() {
	}

	protected RingAlbumModel(Parcel in) {
		id = in.readString();
		name = in.readString();
		cover = in.readString();
		if (in.readInt() != 0) {
			ringtone = new ArrayList<RingModel>();
			// RingModel is only Serializable, so each ringtone travels through Java serialization
			// inside the parcel; the class loader lets those items resolve to the app's classes.
			in.readList(ringtone, RingModel.class.getClassLoader());
		}
		// This pairs with writeStringList, and no flag is needed: a null tag list comes back null
		// and an empty one comes back empty.
		tag = in.createStringArrayList();
		if (in.readInt() != 0) {
			hotShow = new ArrayList<RingAlbumModel>();
			// Each hotShow album is itself Parcelable, so this nests whole albums, including their
			// own ringtones and hotShow lists.
			in.readList(hotShow, RingAlbumModel.class.getClassLoader());
		}
		summary = in.readString();
		content = in.readString();
		background = in.readString();
		total = in.readString();
		utime = in.readString();
		popularity = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(cover);
		// The flag is written first because the reader checks it before calling readList; for a
		// null list, only the 0 is written.
		dest.writeInt(ringtone != null ? 1 : 0);
		if (ringtone != null)
			dest.writeList(ringtone);
		dest.writeStringList(tag);
		dest.writeInt(hotShow != null ? 1 : 0);
		if (hotShow != null)
			dest.writeList(hotShow);
		dest.writeString(summary);
		dest.writeString(content);
		dest.writeString(background);
		dest.writeString(total);
		dest.writeString(utime);
		dest.writeString(popularity);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RingAlbumModel> CREATOR = new Creator<RingAlbumModel>() {
		@Override
		public RingAlbumModel createFromParcel(Parcel in) {
			return new RingAlbumModel(in);
		}

		@Override
		public RingAlbumModel[] newArray(int size) {
			return new RingAlbumModel[size];
		}
	};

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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public List<RingModel> getRingtone() {
		return ringtone;
	}

	public void setRingtone(List<RingModel> ringtone) {
		this.ringtone = ringtone;
	}

	public List<String> getTag() {
		return tag;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}

	public List<RingAlbumModel> getHotShow() {
		return hotShow;
	}

	public void setHotShow(List<RingAlbumModel> hotShow) {
		this.hotShow = hotShow;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}
}
