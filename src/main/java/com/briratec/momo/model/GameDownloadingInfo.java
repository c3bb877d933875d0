/*
 * Mutable holder for one download's progress: a percent, raw current and total sizes as ints,
 * matching preformatted size strings, and an in-progress flag. Getters and setters only store and
 * return fields, except the two string getters, which substitute a fallback for null.
 */
package com.briratec.momo.model;

public class GameDownloadingInfo {
	/**
	 * No range is enforced here, and nothing ties it to downloadSize or downloadTotalSize.
	 */
	private int downloadPercent;
	private int downloadTotalSize;
	private int downloadSize;
	private String downloadTotalSizeByM;
	private String downloadSizeByM;
	private boolean isDownloading;//是否正在下载的状态

	public int getDownloadPercent() {
		return downloadPercent;
	}

	public void setDownloadPercent(int downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	public int getDownloadTotalSize() {
		return downloadTotalSize;
	}

	public void setDownloadTotalSize(int downloadTotalSize) {
		this.downloadTotalSize = downloadTotalSize;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getDownloadTotalSizeByM() {
		// Unset (null) text is returned as "-1MB", so callers never receive null from this getter.
		return downloadTotalSizeByM == null ? "-1MB" : downloadTotalSizeByM;
	}

	public void setDownloadTotalSizeByM(String downloadTotalSizeByM) {
		this.downloadTotalSizeByM = downloadTotalSizeByM;
	}

	public String getDownloadSizeByM() {
		// Same null fallback as the total-size string.
		return downloadSizeByM == null ? "-1MB" : downloadSizeByM;
	}

	public void setDownloadSizeByM(String downloadSizeByM) {
		this.downloadSizeByM = downloadSizeByM;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

}
