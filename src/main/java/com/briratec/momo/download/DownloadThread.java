/*
 * Downloads the inclusive byte range startPos to endPos with one ranged HTTP GET and writes it
 * into saveFile at the same offsets. It resumes after the downLength bytes already stored. After
 * each write it reports the new length and the chunk size to its FileDownloader. The loop stops
 * early when the downloader's status becomes 4, 6 or 7. isFinish, isError and getDownLength expose
 * the outcome once run returns.
 */
package com.briratec.momo.download;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 下载文件线程
 */
public class DownloadThread extends Thread {
	
	private int threadId = -1;
	private boolean finish = false;

	private File saveFile;
	private URL downUrl;
	/**
	 * Inclusive range length; startPos 0 and endPos 999 give 1000 bytes.
	 */
	private int block;

	/**
	 * Bytes of this block already on disk: set by the constructor and grown by each write.
	 */
	private int downLength;
	private int startPos;
	private int endPos;
	
	private boolean isError = false;

	private FileDownloader downloader;

	public DownloadThread(FileDownloader downloader, URL downUrl, File saveFile, int startPos, int endPos, int downLength, int threadId) {
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.startPos = startPos;
		this.endPos = endPos;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
	    this.block = (endPos-startPos)+1;
	}

	@Override
	public void run() {
		// Does nothing if the block is already complete or the downloader has been cancelled.
		if (downLength < block && !downloader.isCancleFlag()) {// 未下载完成
			RandomAccessFile threadfile = null;
			InputStream inStream = null;
			try {
				HttpURLConnection http = null;
				if (downUrl.getProtocol().toLowerCase().equals("https")) {
					 http = (HttpsURLConnection) downUrl.openConnection();
				} else {
					 http = (HttpURLConnection)downUrl.openConnection();
				}
				http.setConnectTimeout(8000);
				http.setReadTimeout(8000);
				http.setRequestMethod("GET");
				// Resumes past stored bytes; with startPos 0, downLength 400 and endPos 999 it
				// requests bytes=400-999 and seeks to 400.
				startPos = startPos + downLength;
				// Asks for no content encoding, so the bytes received match file bytes at the
				// requested offsets.
				http.setRequestProperty("Accept-Encoding", "identity");
				http.setRequestProperty("Range", "bytes=" + startPos + "-"+ endPos);
				inStream = http.getInputStream();
				Log.d("lcb", "http.getContentLength() ---" + http.getContentLength());
				Map<String, List<String>> headers = http.getHeaderFields();
				Log.d("lcb", "headerFields ---" + headers);
				byte[] buffer = new byte[4096];
				int offset = 0;
				// Mode "rwd" makes each write of file content reach storage before returning.
				threadfile = new RandomAccessFile(this.saveFile, "rwd");
				threadfile.seek(startPos);
				while ((offset = inStream.read(buffer)) != -1) {
					int status = downloader.getStatus();
					// Checked before writing, so the chunk just read is dropped on a stop; a later
					// resume asks again from downLength.
					if (status == 4 || status == 6 || status == 7) {
						break;
					}
					// The first data received sets status 3 and clears the retry flag.
					if (downloader.getStatus() != 3) {
						downloader.setStatus(3);
						downloader.setRetred(false);
					}
					threadfile.write(buffer, 0, offset);
					downLength = downLength + offset;
					downloader.update(threadId, downLength);
					downloader.append(offset);
					if(downLength >= block){
					   finish = true;
					   break;
					}
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
				isError = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				isError = true;
			} catch (IOException e) {
				// Connect and read timeouts become status 7 if a network is still up and 6
				// otherwise. Unknown host and connect failures become 9 or 6. Other IO errors only
				// set isError.
				if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
					if (DownloadService.hasNetwork()) {
						downloader.setStatus(7);
					} else {
						downloader.setStatus(6);
					}
				} else if (e instanceof UnknownHostException) {
					if (DownloadService.hasNetwork()) {
						downloader.setStatus(9);
					} else {
						downloader.setStatus(6);
					}
				} else if (e instanceof ConnectException) {
					if (DownloadService.hasNetwork()) {
						downloader.setStatus(9);
					} else {
						downloader.setStatus(6);
					}
				}
				e.printStackTrace();
				isError = true;
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (threadfile != null) {
						threadfile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					isError = true;
				}
				// Set in finally too, so finish reflects the bytes written even after an
				// exception, and the log file is saved on every exit path.
				if(downLength >= block){
				   finish = true;
				}
				downloader.saveLogFile();
			}
		}

	}

	
	public boolean isFinish() {
		return finish;
	}

	public long getDownLength() {
		return downLength;
	}
	
	public boolean isError() {
		return isError;
	}
}
