package com.briratec.momo.download;

/**
 * Receives progress updates; fileId is the download's address (its downloadPath).
 */
public interface DownloadProgressListener {
	public void onDownloadSize(String fileId, int status, int downloadSize, int fileSize);
}
