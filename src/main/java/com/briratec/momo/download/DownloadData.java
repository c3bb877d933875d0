/*
 * A plain holder of getters and setters with no logic of its own. FileDownloader reads
 * downloadPath as both the address and the record key, and it reads downloadType, downloadVersion
 * and downloadPackage to name the saved file.
 */
package com.briratec.momo.download;

import java.io.Serializable;

/**
 * A download record, one row of the download table: downloadPath is the file's address and
 * the key of the record; status, downLength and fileSize follow the download's progress.
 */
public class DownloadData implements Serializable {
	/**
	 * A fixed value keeps serialized copies readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String downloadId;
	private String downloadName;
	private int gemeType;
	private int mid;
	/**
	 * Compared with DownloadConstant.DOWNLOAD_GAME_DATA; game data gets a fixed file name of the
	 * form main.<version>.<package>.obb.
	 */
	private int downloadType;
	/**
	 * A string, unlike fileSize, which holds the byte count in an int.
	 */
	private String downloadSize;
	/**
	 * Used as the HTTP address and as the key of every table row for this download. Two records
	 * with the same path therefore share one record.
	 */
	private String downloadPath;
	/**
	 * Used with downloadPackage only for game data, where the two together form the file name.
	 */
	private String downloadVersion;
	private String downloadPackage;
	private String downloadImagePath;
	private long createTime;
	/**
	 * Holds the codes listed in FileDownloader, from 1 for waiting to 9 for failed.
	 */
	private int status;
	private int downLength;
	/**
	 * A byte count in an int, so files of 2 GiB or more cannot be represented.
	 */
	private int fileSize;
	private String fileDir;
	private String fileName;
	private String downloadDataPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public String getDownloadName() {
		return downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public int getGemeType() {
		return gemeType;
	}

	public void setGemeType(int gemeType) {
		this.gemeType = gemeType;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getDownloadVersion() {
		return downloadVersion;
	}

	public void setDownloadVersion(String downloadVersion) {
		this.downloadVersion = downloadVersion;
	}

	public String getDownloadPackage() {
		return downloadPackage;
	}

	public void setDownloadPackage(String downloadPackage) {
		this.downloadPackage = downloadPackage;
	}

	public String getDownloadImagePath() {
		return downloadImagePath;
	}

	public void setDownloadImagePath(String downloadImagePath) {
		this.downloadImagePath = downloadImagePath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDownLength() {
		return downLength;
	}

	public void setDownLength(int downLength) {
		this.downLength = downLength;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadDataPath() {
		return downloadDataPath;
	}

	public void setDownloadDataPath(String downloadDataPath) {
		this.downloadDataPath = downloadDataPath;
	}
}
