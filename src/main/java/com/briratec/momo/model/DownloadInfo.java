/*
 * Bundles a download record with its status, byte counts and progress text for display; setters
 * store values unchecked, so the counts and the text can disagree unless the caller updates them
 * together.
 */
package com.briratec.momo.model;

import com.briratec.momo.download.DownloadData;

/**
 * A download as the download lists show it: its record, its status code, its total and loaded
 * sizes in bytes and a progress text.
 */
public class DownloadInfo {
	private DownloadData downloadData;
	/**
	 * A bare int code with no constants defined here; an unset status reads 0.
	 */
	private int downloadStatus;
	/**
	 * As ints, both sizes top out at 2,147,483,647 bytes, about 2 GiB.
	 */
	private int fileSize;
	private int downloadSize;
	private String progressInfo;

	public DownloadData getDownloadData() {
		return downloadData;
	}

	public void setDownloadData(DownloadData downloadData) {
		this.downloadData = downloadData;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getProgressInfo() {
		return progressInfo;
	}

	public void setProgressInfo(String progressInfo) {
		this.progressInfo = progressInfo;
	}
}
