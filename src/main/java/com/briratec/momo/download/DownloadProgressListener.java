package com.briratec.momo.download;

/**
 * Receives progress updates; downentLength arrives as a string.
 */
public interface DownloadProgressListener {
	public void onDownloadSize(String downentLength, int fileSize, int downPercent, int status);
}
