/*
 * Runs one file download on a single worker thread that loops through rounds. Each round first
 * sets up or reuses the record and the file in prepare. It then runs the ranged DownloadThreads in
 * startThreads, saves their lengths, and decides from fileSize, downloadSize and status whether to
 * finish, go again or stop. pause and cancle change status or cancleFlag under this object's lock,
 * and the worker reads those volatile fields between steps. Every status change is written to
 * DownloadDao at once, and the listener hears progress about once a second and when the worker
 * ends.
 */
package com.briratec.momo.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briratec.momo.utils.NetWorkUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 多线程断点下载器
 * 
 * 先向服务器取得文件大小，再按线程数把文件分成几段，每段交给一个 DownloadThread 发一个 Range 请求。
 * 每个线程已下载的长度记在 file_download 表中（每线程一行，以下载地址为键），暂停后再次 downloadFile()
 * 就从记录处继续。
 * 
 * 状态：1 等待，2 准备，3 下载中，4 暂停，5 完成，6 无网络，7 超时，8 忙，9 失败（可重试）
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";

	private Context context;
	private DownloadDao downloadDao;
	private DownloadData downloadData;
	private File saveDir;
	private File saveFile;
	private int threadNum;
	private DownloadProgressListener listener;

	/** 线程id(1..threadNum) -> 该线程已下载的长度 **/
	private Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * Read by other threads through the getters. downloadSize is the sum of the lengths of all
	 * threads.
	 */
	private volatile int fileSize = 0;
	private volatile int downloadSize = 0;
	private volatile int status = 0;
	private volatile boolean cancleFlag = false;
	/**
	 * Allows one automatic retry when a round ends without completing and without a stop status;
	 * only setRetred clears it.
	 */
	private volatile boolean retred = false;

	/** 下载地址重定向后的真实地址 **/
	private URL realUrl;
	/** 驱动各个 DownloadThread 的线程，为 null 表示当前没有在下载 **/
	private Thread worker;

	public FileDownloader(Context context, DownloadData downloadData, File saveDir, int threadNum,
			DownloadProgressListener listener) {
		this.context = context;
		this.downloadData = downloadData;
		this.saveDir = saveDir;
		this.threadNum = threadNum;
		this.listener = listener;
		// Shares the service's DAO when one exists; otherwise it creates its own.
		downloadDao = DownloadService.getDownloadDao();
		if (downloadDao == null) {
			downloadDao = new DownloadDao(context);
		}
		String url = getUrl();
		// Restores the saved status and progress, so a new instance for a half-finished download
		// reports where it left off.
		if (downloadDao.isExist(url)) {
			status = downloadDao.getStatus(url);
			readLog();
			// 已完成的文件被删除了：记录作废，重新下载
			if (status == 5 && (saveFile == null || !saveFile.exists())) {
				downloadDao.delete(url);
				status = 0;
				clearLog();
			}
		}
	}

	private String getUrl() {
		return downloadData.getDownloadPath();
	}

	/** 从数据库读出文件大小、保存位置和各线程已下载的长度 **/
	private void readLog() {
		String url = getUrl();
		fileSize = downloadDao.getFileSize(url);
		String fileName = downloadDao.getFileName(url);
		saveFile = null;
		if (!TextUtils.isEmpty(fileName)) {
			String fileDir = downloadDao.getFileDir(url);
			saveFile = new File(TextUtils.isEmpty(fileDir) ? saveDir.getPath() : fileDir, fileName);
		}
		data.clear();
		data.putAll(downloadDao.getDownloadLengthData(url));
		// Example: three threads recorded at 100, 250 and 0 bytes give a downloadSize of 350.
		int size = 0;
		for (int length : data.values()) {
			size += length;
		}
		downloadSize = size;
	}

	/**
	 * Resets memory only; callers delete the database rows separately.
	 */
	private void clearLog() {
		data.clear();
		fileSize = 0;
		downloadSize = 0;
		saveFile = null;
		realUrl = null;
	}

	/**
	 * 开始或继续下载，在后台线程中进行
	 */
	public synchronized void downloadFile() {
		// A new call clears an earlier cancel so the download can start afresh.
		cancleFlag = false;
		// 正在下载
		if (worker != null && (status == 2 || status == 3)) {
			return;
		}
		// 已经下载完成
		if (status == 5 && saveFile != null && saveFile.exists()) {
			report(5);
			return;
		}
		// Also reached while an old worker is still finishing a paused round; that worker sees
		// status 1 and continues.
		setStatus(1);
		// 上一轮还没结束时，由它在结束时看到状态 1 再开始下一轮
		if (worker == null) {
			worker = new Thread() {
				@Override
				public void run() {
					runDownload();
				}
			};
			worker.start();
		}
	}

	private void runDownload() {
		try {
			while (true) {
				synchronized (this) {
					// Checked under the lock, so a pause or cancel issued before this point ends
					// the worker without starting a round.
					if (cancleFlag || status == 4) {
						worker = null;
						return;
					}
					setStatus(2);
				}
				if (!prepare()) {
					synchronized (this) {
						worker = null;
						report(status);
						return;
					}
				}
				startThreads();
				// Lengths are saved after all threads end, so the record matches the bytes written
				// even when the round stopped early.
				saveLogFile();
				synchronized (this) {
					if (cancleFlag) {
						worker = null;
						return;
					}
					// Completion is judged by byte count, not by how the threads ended. For
					// example, fileSize 1000 and downloadSize 1000 finish even while status is
					// still 3.
					if (fileSize > 0 && downloadSize >= fileSize) {
						setStatus(5);
						worker = null;
						report(5);
						return;
					}
					// 状态 1：本轮进行中又要求了继续下载（暂停后马上继续，或取消后重新下载），再来一轮
					if (status == 1) {
						continue;
					}
					if (status == 4 || status == 6 || status == 7 || status == 8 || status == 9) {
						worker = null;
						report(status);
						return;
					}
					// 仍是 2 或 3：线程出错或数据提前结束，重试一次，还不行就失败
					if (retred) {
						setStatus(9);
						worker = null;
						report(9);
						return;
					}
					// Status 1 sends the loop round once more; a second incomplete round then ends
					// with 9.
					retred = true;
					setStatus(1);
				}
			}
		} catch (Exception e) {
			// Other exceptions, such as a file IOException or an interrupted join, end the worker
			// with 9 unless it was paused or cancelled.
			Log.e(TAG, "download failed: " + getUrl(), e);
			synchronized (this) {
				if (!cancleFlag && status != 4) {
					setStatus(9);
				}
				worker = null;
				report(status);
			}
		}
	}

	/**
	 * 已有记录且文件还在时沿用记录；否则向服务器取得文件大小，建好文件和每个线程的记录
	 */
	private boolean prepare() throws IOException {
		String url = getUrl();
		synchronized (this) {
			if (downloadDao.isExist(url)) {
				readLog();
				// A record is reused only when the size is known, the file is still on disk and
				// there is one length row per thread. Otherwise the record is dropped and the file
				// is sized again.
				if (fileSize > 0 && saveFile != null && saveFile.exists() && data.size() == threadNum) {
					return true;
				}
				downloadDao.delete(url);
			}
			clearLog();
		}

		HttpURLConnection http = null;
		int length;
		String fileName;
		try {
			http = (HttpURLConnection) new URL(url).openConnection();
			http.setConnectTimeout(8000);
			http.setReadTimeout(8000);
			http.setRequestMethod("GET");
			// The identity encoding keeps the response uncompressed, so Content-Length is the
			// file's real size. Only the headers are read before disconnecting.
			http.setRequestProperty("Accept-Encoding", "identity");
			int code = http.getResponseCode();
			length = http.getContentLength();
			if (code >= 400 || length <= 0) {
				Log.w(TAG, "http " + code + ", length " + length + ": " + url);
				fail(9);
				return false;
			}
			// This is the address after any redirects, so the ranged requests go straight to the
			// final host.
			realUrl = http.getURL();
			fileName = getFileName(http);
		} catch (SocketTimeoutException e) {
			// A timeout with a network present gives 7, and with no network gives 6.
			fail(NetWorkUtil.isNetworkAvailable(context) ? 7 : 6);
			return false;
		} catch (UnknownHostException e) {
			fail(NetWorkUtil.isNetworkAvailable(context) ? 9 : 6);
			return false;
		} catch (ConnectException e) {
			fail(NetWorkUtil.isNetworkAvailable(context) ? 9 : 6);
			return false;
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}

		synchronized (this) {
			// A cancel during the request stops here before any file or record is created.
			if (cancleFlag) {
				return false;
			}
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			// 游戏数据包按 obb 的规矩命名：main.版本号.包名.obb
			if (downloadData.getDownloadType() == DownloadConstant.DOWNLOAD_GAME_DATA) {
				fileName = "main." + downloadData.getDownloadVersion() + "."
						+ downloadData.getDownloadPackage() + ".obb";
			}
			File file = new File(saveDir, fileName);
			// 同名文件已存在（别的地址下载的）时换个名字
			if (file.exists() && downloadData.getDownloadType() != DownloadConstant.DOWNLOAD_GAME_DATA) {
				// Example: if a.apk already exists, a second address naming its file a.apk gets
				// the absolute hash of that address, then an underscore, before the name. Game
				// data keeps its fixed name and reuses the existing file.
				fileName = Math.abs(url.hashCode()) + "_" + fileName;
				file = new File(saveDir, fileName);
			}
			RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
			try {
				// The full length is set before any thread writes, so each thread can seek to its
				// own offset.
				randomFile.setLength(length);
			} finally {
				randomFile.close();
			}
			saveFile = file;
			fileSize = length;
			long time = System.currentTimeMillis();
			// Every thread starts with a row at 0, all sharing one creation time and the current
			// status.
			for (int threadId = 1; threadId <= threadNum; threadId++) {
				data.put(threadId, 0);
				downloadDao.insert(downloadData, time, threadId, status, fileSize);
			}
			downloadDao.updateFileDirAndName(url, saveDir.getPath(), fileName);
			saveLogFile();
		}
		return true;
	}

	/** 每个线程下载一段，等它们都结束；期间每秒记录一次进度 **/
	private void startThreads() throws IOException, InterruptedException {
		URL url = realUrl != null ? realUrl : new URL(getUrl());
		// Ceiling division splits the file into ranges. For example, fileSize 10 with 3 threads
		// gives a block of 4 and the ranges 0–3, 4–7 and 8–9.
		int block = (fileSize + threadNum - 1) / threadNum;
		DownloadThread[] threads = new DownloadThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			int threadId = i + 1;
			int startPos = i * block;
			int endPos = Math.min(startPos + block, fileSize) - 1;
			Integer downLength = data.get(threadId);
			threads[i] = new DownloadThread(this, url, saveFile, startPos, endPos,
					downLength == null ? 0 : downLength, threadId);
			threads[i].start();
		}
		long next = System.currentTimeMillis() + 1000;
		for (DownloadThread thread : threads) {
			while (thread.isAlive()) {
				// Each join waits only until the next one-second mark, so saving and reporting
				// keep to time while threads run. Math.max keeps the timeout at 1 ms or more,
				// because join(0) would wait without end.
				thread.join(Math.max(1, next - System.currentTimeMillis()));
				if (System.currentTimeMillis() >= next) {
					saveLogFile();
					// The final report comes from runDownload, so a finished download is not
					// reported here as still in progress.
					if (downloadSize < fileSize) {
						report(status);
					}
					next += 1000;
				}
			}
		}
	}

	/** 从 Content-Disposition 或地址中取文件名 **/
	private String getFileName(HttpURLConnection http) {
		String disposition = http.getHeaderField("Content-Disposition");
		if (disposition != null) {
			// Takes the value after filename=, quoted or not, up to a quote or semicolon; getName
			// drops any directory part.
			Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
			if (m.find()) {
				String name = new File(m.group(1).trim()).getName();
				if (name.length() > 0) {
					return name;
				}
			}
		}
		String path = http.getURL().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		// A path that ends in a slash gives no name, so the hash of the address is used instead.
		if (name.length() == 0) {
			name = String.valueOf(Math.abs(getUrl().hashCode()));
		}
		return name;
	}

	/** 出错时记下状态，用户已暂停或取消的不改 **/
	private synchronized void fail(int code) {
		if (!cancleFlag && status != 4) {
			setStatus(code);
		}
	}

	private void report(int status) {
		if (listener != null) {
			listener.onDownloadSize(getUrl(), status, downloadSize, fileSize);
		}
	}

	public synchronized void pause() {
		if (status != 5) {
			setStatus(4);
		}
		saveLogFile();
	}

	/**
	 * 取消下载：停止线程，删除记录和文件
	 */
	public synchronized void cancle() {
		cancleFlag = true;
		// 只改内存中的状态让线程停下，记录马上就删了
		status = 4;
		downloadDao.delete(getUrl());
		if (saveFile != null) {
			saveFile.delete();
		}
		clearLog();
	}

	public boolean isCancleFlag() {
		return cancleFlag;
	}

	public void setRetred(boolean retred) {
		this.retred = retred;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		// Each change is stored immediately, so the saved status follows memory even if the
		// process stops.
		downloadDao.updateStatus(getUrl(), status);
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public DownloadData getDownloadData() {
		return downloadData;
	}

	/** 线程 threadId 已下载的长度（累计） **/
	public void update(int threadId, int downLength) {
		// Download threads store running totals here; the concurrent map lets saveLogFile copy it
		// while they write.
		data.put(threadId, downLength);
	}

	/** 累计已下载的字节数 **/
	public synchronized void append(int size) {
		// Synchronized because every thread adds to the same counter.
		downloadSize += size;
	}

	/** 把各线程已下载的长度写入数据库，暂停或退出后据此续传 **/
	public void saveLogFile() {
		downloadDao.updateDownloadLength(getUrl(), new HashMap<Integer, Integer>(data));
	}
}
