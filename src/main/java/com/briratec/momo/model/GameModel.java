/*
 * Describes one game with its listing, media, version and flag data, nearly all as strings, plus a
 * list of image strings and a list of related entries. It does no parsing or validation, so every
 * consumer must convert text such as score, size or version code itself. Lists are shared by
 * reference through their accessors, and unset fields stay null, except is_online, which defaults
 * to 0.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.List;

/**
 * A game as the server lists it. package is the APK's package name (JSON key "package").
 */
public class GameModel implements Serializable {
	/**
	 * Fixed at 1 so serialized games still load after compatible changes such as adding a field;
	 * changing an existing field's type breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * int_id holds text like the other fields, so comparing two values needs equals rather than
	 * ==.
	 */
	private String int_id;
	private String name;
	private String cover;
	private String pic;
	/**
	 * The getter and setter share this list object with the caller, so a caller's changes show
	 * here; it is null until set.
	 */
	private List<String> image;
	private String backImage;
	private String tag;
	private String type;
	/**
	 * size and score are text: Float.parseFloat("8.5") yields 8.5, while null or non-numeric text
	 * throws.
	 */
	private String size;
	private String score;
	private String status;
	private String area;
	private String desc;
	private String content;
	private String author;
	private String form;
	private String utime;
	private String download;
	private String furl;
	private String extraDataUrl;
	/**
	 * Called packageName because package is a Java keyword; a mapper that binds by field sees
	 * packageName, while one that binds by bean accessors sees getPackage and setPackage as a
	 * property named package.
	 */
	private String packageName;
	/**
	 * apk_version and versionNameOld are separate strings, and nothing here keeps them in step.
	 */
	private String apk_version;
	/**
	 * Kept as text, so comparing versions needs parsing first: compared as strings, "10" sorts
	 * before "9".
	 */
	private String apk_version_code;
	private String versionNameOld;
	/**
	 * The only int flag here: unset means 0, whereas the string flags below stay null until set.
	 */
	private int is_online;
	private String islibao;
	/**
	 * zhuanqu, zhuanqu_id and zhuanqu_url are independent strings; any one may be null while the
	 * others are set.
	 */
	private String zhuanqu;
	private String zhuanqu_id;
	private String zhuanqu_url;
	private String jpgonglue;
	private String video;
	private String video_img;
	/**
	 * These is_need_ fields are strings, so any test of them is a text comparison, and an unset
	 * one is null rather than false.
	 */
	private String is_need_google_play;
	private String is_need_vpn;
	/**
	 * Null until set, and shared by reference with the caller, the same as image.
	 */
	private List<RelatedModel> relatedList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public String getBackImage() {
		return backImage;
	}

	public void setBackImage(String backImage) {
		this.backImage = backImage;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getExtraDataUrl() {
		return extraDataUrl;
	}

	public void setExtraDataUrl(String extraDataUrl) {
		this.extraDataUrl = extraDataUrl;
	}

	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public String getApk_version() {
		return apk_version;
	}

	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}

	public String getApk_version_code() {
		return apk_version_code;
	}

	public void setApk_version_code(String apk_version_code) {
		this.apk_version_code = apk_version_code;
	}

	public String getVersionNameOld() {
		return versionNameOld;
	}

	public void setVersionNameOld(String versionNameOld) {
		this.versionNameOld = versionNameOld;
	}

	public int getIs_online() {
		return is_online;
	}

	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}

	public String getIslibao() {
		return islibao;
	}

	public void setIslibao(String islibao) {
		this.islibao = islibao;
	}

	public String getZhuanqu() {
		return zhuanqu;
	}

	public void setZhuanqu(String zhuanqu) {
		this.zhuanqu = zhuanqu;
	}

	public String getZhuanqu_id() {
		return zhuanqu_id;
	}

	public void setZhuanqu_id(String zhuanqu_id) {
		this.zhuanqu_id = zhuanqu_id;
	}

	public String getZhuanqu_url() {
		return zhuanqu_url;
	}

	public void setZhuanqu_url(String zhuanqu_url) {
		this.zhuanqu_url = zhuanqu_url;
	}

	public String getJpgonglue() {
		return jpgonglue;
	}

	public void setJpgonglue(String jpgonglue) {
		this.jpgonglue = jpgonglue;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public String getIs_need_google_play() {
		return is_need_google_play;
	}

	public void setIs_need_google_play(String is_need_google_play) {
		this.is_need_google_play = is_need_google_play;
	}

	public String getIs_need_vpn() {
		return is_need_vpn;
	}

	public void setIs_need_vpn(String is_need_vpn) {
		this.is_need_vpn = is_need_vpn;
	}

	public List<RelatedModel> getRelatedList() {
		return relatedList;
	}

	public void setRelatedList(List<RelatedModel> relatedList) {
		this.relatedList = relatedList;
	}
}
