/*
 * Runs every multi-threaded file download in the background. One FileDownloader per DownloadData
 * is kept in static maps keyed by download path, and the static getters share those maps with
 * other classes. onCreate restores unfinished records from the DownloadDao and starts a one-second
 * check loop on mHandle. Each start intent carries a DownloadData and an operation code, which
 * handleOperation applies to the matching downloader. On each tick the loop broadcasts progress,
 * drops downloaders in status 5 and refreshes an ongoing notification, and it stops the service
 * after a run of idle ticks.
 */
package com.briratec.momo.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多线程文件下载service
 */
@SuppressLint({ "UseSparseArrays", "UseSparseArrays" })
public class DownloadService extends Service {

	// Key of the int extra in the start intent's bundle that picks which OPERATION_ code
	// handleOperation runs.
	public static final String DOWNLOAD_OPERATION = "download_operation";

	/** 开始下载 **/
	public static final int OPERATION_START_DOWNLOAD = 0x064;
	/** 暂停下载 **/
	public static final int OPERATION_PAUSE_DOWNLOAD = 0x065;
	/** 继续下载 **/
	public static final int OPERATION_CONTINUE_DOWNLOAD = 0x066;
	/** 暂停/继续 **/
	public static final int OPERATION_PAUSE_CONTINUE_DOWNLOAD = 0x67;
	/** 取消下载 **/
	public static final int OPERATION_CANCLE_DOWNLOAD = 0x068;
	/** 网络改变 **/
	public static final int OPERATION_NETWORK_CHANGE = 0X069;

	public static final int OPERATION_PAUSE_ALL = 0X06A;
	
	
	// Message what value sent with every broadcast this service makes through ITMOActivityManager.
	public static final int WHAT_DOWNLOAD = 100;

	// Message for the periodic check; each time it is handled it is posted again one second later,
	// until the service stops itself.
	private final static int HANDEL_CHECK = 200;

	private static final int THREAD_NUM = 1;

	// Set for each start intent: the downloader looked up or created for currentDownloadData's
	// download path.
	private FileDownloader currentDownloader;
	private DownloadData currentDownloadData;

	// Static, so the map outlives a service instance and is reachable through getDownloaders;
	// built in onCreate and nulled by clearAll.
	private static Map<String, FileDownloader> downloaders;
	private static Map<Integer, Notification> notifications;
	private static DownloadDao downloadDao;

	private static Context context;

	// Worked out again on each check tick: true when any downloader is in status 1, 2, 3 or 8.
	private boolean downloading = false;

	// Counts idle check ticks in a row; any operation or active tick resets it, and the fourth
	// idle tick in a row stops the service.
	private int noDownloadingSend = 0;

	// Built lazily by sendDownloadingNotify and reused, so each refresh only rewrites its remote
	// view.
	private Notification notification;
	private static NotificationManager notificationManager;
	// Flipped every tick, so the progress notification is refreshed on every second tick while
	// downloads run.
	private boolean notificationFlag = false;
	
	// One id shared by sendDownloadingNotify and cancleDownloadingNotify, so a refresh replaces
	// the same notification and a cancel removes it.
	private int notiId = 305420169;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Static state is built only when one of the four static fields is null; clearAll forces a
		// rebuild on the next create.
		if (isNeedInitData()) {
			context = getApplicationContext();
			downloaders = new HashMap<String, FileDownloader>();
			notifications = new HashMap<Integer, Notification>();
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			downloadDao = new DownloadDao(context);
			downloadDao.openDatabase();

			FileDownloader downloader;
			List<String> fileIds = downloadDao.getAllFileId();
			for (String fileId : fileIds) {
				DownloadData downloadData = downloadDao.getDownloadData(fileId);
				int status = downloadDao.getStatus(fileId);
				// Records already in status 5 are not restored, so finished downloads never get a
				// downloader.
				if (status != 5) {

					DownloadProgressListener listener = new DownloadProgressListener() {

						@Override
						public void onDownloadSize(String fileId, int status, int downloadSize, int fileSize) {
							if (status == 5) {
								ITMOActivityManager.getInstance().boardCast(WHAT_DOWNLOAD, "action_download_finish",
										fileId);
								sendFinishNotify(downloadDao.getDownloadData(fileId));
							} else if (downloadSize == fileSize && fileSize != 0) {
								ITMOActivityManager.getInstance().boardCast(WHAT_DOWNLOAD, "action_download_finish",
										fileId);
								sendFinishNotify(downloadDao.getDownloadData(fileId));
							}
						}
					};

					downloader = new FileDownloader(getApplicationContext(), downloadData, new File(downloadDao.getFileDir(fileId)), THREAD_NUM, listener);

					// These statuses all come back as 4, so no restored download resumes on its
					// own; for example a record saved in status 6 becomes 4, and the
					// network-change resume, which only restarts status 6, skips it.
					if (status == 1 || status == 8 || status == 2 || status == 3 || status == 7 || status == 6) {
						downloader.setStatus(4);
					} else {
						downloader.setStatus(status);
					}
					downloaders.put(downloadData.getDownloadPath(), downloader);
				}
			}
			ITMOActivityManager.getInstance().boardCast(WHAT_DOWNLOAD, "action_data_init_finish");
		}
		// Starts the check loop on every create, not only when the static data was rebuilt.
		mHandle.sendEmptyMessage(HANDEL_CHECK);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Without extras no operation runs, but the service still goes through setForeground.
		int operation = -1;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Read before handleOperation, since every branch that uses it looks up the
				// downloader by this object's download path.
				currentDownloadData = (DownloadData) bundle.get("downloadData");
				operation = bundle.getInt(DOWNLOAD_OPERATION);
				handleOperation(operation);
			}
		}

		setForeground();

	}

	@Override
	public void onDestroy() {
		cancleForeground();
		super.onDestroy();
	}

	/** 系统检测 定时 **/
	
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDEL_CHECK:
				notificationFlag = !notificationFlag;
				downloading = false;
				// Finished keys are collected first and removed after the loop, because removing
				// from a HashMap while iterating its key set throws
				// ConcurrentModificationException.
				List<String> finishKey = new ArrayList<String>();
				for (String key : downloaders.keySet()) {
					FileDownloader downloader = downloaders.get(key);
					int status = downloader.getStatus();
					if (status == 2 || status == 8
							|| status == 3 || status == 1) {
						downloading = true;
						noDownloadingSend = 0;
					}
					if (downloader.getStatus() == 5) {
						finishKey.add(key);
					}

				}
				for (String key : finishKey) {
					notifications.remove(key);
					downloaders.remove(key);
				}
				if (downloading) {
					noDownloadingSend = 0;
					ITMOActivityManager.getInstance().boardCast(WHAT_DOWNLOAD, "action_update_all_data");
					if (notificationFlag) {
						sendDownloadingNotify();
					}
				} else {
					// Idle ticks with the counter at 0, 1 and 2 broadcast and cancel the
					// notification; at 3 the service stops and the break skips the repost, ending
					// the loop.
					if (noDownloadingSend >= 3) {
						stopSelf();
						break;
					}
					noDownloadingSend++;
					ITMOActivityManager.getInstance().boardCast(WHAT_DOWNLOAD, "action_update_all_data");
					cancleDownloadingNotify();
				}
				mHandle.sendEmptyMessageDelayed(HANDEL_CHECK, 1 * 1000);
				break;
			}
		};
	};

	/** 业务逻辑 操作 **/
	
	private void handleOperation(int operation) {
		// Any request counts as activity, so the idle countdown starts over.
		noDownloadingSend = 0;
		switch (operation) {
		case OPERATION_START_DOWNLOAD:
			// An existing downloader for the same path is reused rather than replaced.
			if (downloaders.containsKey(currentDownloadData.getDownloadPath())) {
				currentDownloader = downloaders.get(currentDownloadData.getDownloadPath());
				download(currentDownloader);
			} else {
				File dir;
				// Type 5 saves into a game data directory built from version and package; every
				// other type goes to the common download directory.
				if (currentDownloadData.getDownloadType() == 5) {
					dir = new File(FileUtil.getGameDataPath(context, currentDownloadData.getDownloadVersion(), currentDownloadData.getDownloadPackage()));
				} else {
					dir = new File(FileUtil.getFileDownloadPath(context));
				}
				DownloadProgressListener listener = new DownloadProgressListener() {

					@Override
					public void onDownloadSize(String fileId, int status, int downloadSize, int fileSize) {
						if (status == 5) {
							ITMOActivityManager.getInstance().boardCast(WHAT_DOWNLOAD, "action_download_finish", fileId);
							sendFinishNotify(downloadDao.getDownloadData(fileId));
						} else if (downloadSize == fileSize && fileSize != 0) {
							ITMOActivityManager.getInstance().boardCast(WHAT_DOWNLOAD, "action_download_finish", fileId);
							sendFinishNotify(downloadDao.getDownloadData(fileId));
						}
					}
				};
				currentDownloader = new FileDownloader(getApplicationContext(), currentDownloadData, dir, THREAD_NUM, listener);
				// A new downloader that already reports status 5 is neither registered nor
				// started.
				if (currentDownloader.getStatus() != 5) {
					downloaders.put(currentDownloadData.getDownloadPath(), currentDownloader);
					download(currentDownloader);
				}
			}
			break;
		case OPERATION_PAUSE_DOWNLOAD:
			currentDownloader = downloaders.get(currentDownloadData.getDownloadPath());
			if (currentDownloader != null) {
				currentDownloader.pause();
			}
			break;
		case OPERATION_PAUSE_CONTINUE_DOWNLOAD:
			currentDownloader = downloaders.get(currentDownloadData.getDownloadPath());
			if (currentDownloader != null) {
				int status = currentDownloader.getStatus();
				// Statuses 1, 2, 3, 6 and 8 pause; any other, such as 4 or 7, starts the download
				// again.
				if (status == 1 || status == 8 || status == 2 || status == 6 || status == 3) {
					currentDownloader.pause();
				} else {
					download(currentDownloader);
				}
			}
			break;
		case OPERATION_CONTINUE_DOWNLOAD:
			currentDownloader = downloaders.get(currentDownloadData.getDownloadPath());
			if (currentDownloader != null) {
				download(currentDownloader);
			}
			break;
		case OPERATION_CANCLE_DOWNLOAD:
			currentDownloader = downloaders.get(currentDownloadData.getDownloadPath());
			if (currentDownloader != null) {
				currentDownloader.cancle();
			} else {
				// With no live downloader, the saved file is deleted on a background thread and
				// the database record is removed here; a null directory or name becomes an empty
				// string first.
				if (currentDownloadData != null) {
					String fileDir = getDownloadDao().getFileDir(currentDownloadData.getDownloadPath());
					if (fileDir == null) {
						fileDir = "";
					}
					String fileName = getDownloadDao().getFileName(currentDownloadData.getDownloadPath());
					if (fileName == null) {
						fileName = "";
					}
					final File saveFile = new File(fileDir, fileName);
					Thread thread = new Thread() {
						public void run() {
							FileUtil.deleteFile(saveFile);
						}
					};
					thread.start();
					downloadDao.delete(currentDownloadData.getDownloadPath());
				}
			}
			break;
		case OPERATION_NETWORK_CHANGE:
			if (hasNetwork()) {
				// Downloaders are copied into a list, then only those in status 6, which the
				// no-network branch assigns, are started again.
				List<FileDownloader> list = new ArrayList<FileDownloader>();
				for (String key : downloaders.keySet()) {
					FileDownloader downloader = downloaders.get(key);
					list.add(downloader);
				}
				for (FileDownloader downloader : list) {
					if (downloader.getStatus() == 6) {
						download(downloader);
					}
				}
			} else {
				// Without a network, downloaders in status 1, 2 or 3 are marked 6 so the resume
				// branch above can find them when a network returns.
				for (String key : downloaders.keySet()) {
					FileDownloader downloader = downloaders.get(key);
					if (downloader.getStatus() == 1) {
						downloader.setStatus(6);
					}
				}
				for (String key : downloaders.keySet()) {
					FileDownloader downloader = downloaders.get(key);
					int status = downloader.getStatus();
					if (status == 2 || status == 3 || status == 1) {
						downloader.setStatus(6);
					}
				}
			}
			break;
		case OPERATION_PAUSE_ALL:
			for (String key : downloaders.keySet()) {
				FileDownloader downloader = downloaders.get(key);
				downloader.pause();
			}
			break;
		}
	}

	private void download(FileDownloader downloader) {
		if (downloader != null) {
			downloader.downloadFile();
		}
	}

	/** 获取downloader列表 **/
	
	public static Map<String, FileDownloader> getDownloaders() {
		// Returns the shared static map itself, which is null before the first onCreate and after
		// clearAll.
		return downloaders;
	}

	public static DownloadDao getDownloadDao() {
		return downloadDao;
	}

	/** notification通知 **/
	@SuppressWarnings("deprecation")
	private void sendDownloadingNotify() {
		if (notification == null) {
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		}
		StringBuffer title = new StringBuffer();
		int downloadSize = 0;
		int fileSize = 0;
		// Sums sizes over downloaders in status 2 or 3 and joins their names with a full-width
		// comma to build the title.
		for (String key : downloaders.keySet()) {
			FileDownloader downloader = downloaders.get(key);
			if (downloader.getStatus() == 2 || downloader.getStatus() == 3) {
				if (title.length() != 0) {
					title.append("，");
				}
				title.append(downloader.getDownloadData().getDownloadName());
				downloadSize += downloader.getDownloadSize();
				fileSize += downloader.getFileSize();
			}
		}
		notification.contentView.setTextViewText(R.id.title, title.toString());
		// Float division gives the whole-number percent; for example 30 of 100 and 50 of 100 bytes
		// sum to 80 of 200, giving 40%.
		int progress = (int) (1.0f * downloadSize / fileSize * 100);

		notification.contentView.setTextViewText(R.id.tv_info, progress + "%");
		try {
			// Reads a channel value from the app's meta-data and stores it through PreferencesUtil
			// on each refresh.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String source = ai.metaData.getString("BaiduMobAd_CHANNEL");
			PreferencesUtil.setChannel(source);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		notification.contentView.setImageViewResource(R.id.image, R.drawable.ic_app_logo);
		Intent notificationIntent = new Intent();
		PendingIntent contentItent = PendingIntent.getActivity(DownloadService.this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(DownloadService.this, title.toString(), progress + "%", contentItent);
		// Posted only when at least one download is in status 2 or 3; otherwise the shown
		// notification is left as it is.
		if (title.length() != 0) {
			notificationManager.notify(notiId, notification);
		}
	}

	private void cancleDownloadingNotify() {
		notificationManager.cancel(notiId);
	}

	private void sendFinishNotify(DownloadData downloadData) {
		if (downloadData != null) {
			 final Notification notification = new Notification(R.drawable.ic_app_logo, "\"" + downloadData.getDownloadName() + "\"" + "下载完成", 0);
             notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
	}

	// Does nothing until onCreate has set the static notificationManager.
	public static void cancleNotify(int key) {
		if (notificationManager != null) {
			notificationManager.cancel(key);
		}
	}

	/** 网络状况判断 **/
	
	public static boolean hasNetwork() {
		// Uses the static context, so it needs onCreate to have run before clearAll.
		return hasNetwork(context);
	}

	// True only if the Wi-Fi or mobile state is CONNECTED; a missing NetworkInfo for a type counts
	// as not connected.
	private static boolean hasNetwork(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiNetworkState = null;
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
			wifiNetworkState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		}
		NetworkInfo.State mobileNetworkState = null;
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			mobileNetworkState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}
		if (wifiNetworkState == NetworkInfo.State.CONNECTED || mobileNetworkState == NetworkInfo.State.CONNECTED) {
			result = true;
		}

		return result;
	}
	
	public static boolean isNeedInitData() {
		if (notifications == null || downloadDao == null || downloaders == null || context == null) {
			return true;
		} else {
			return false;
		}
	}

	// After this, isNeedInitData returns true and the next onCreate rebuilds everything from the
	// database.
	public static void clearAll() {
		notifications = null;
		downloadDao = null;
		downloaders = null;
		context = null;
	}

	/** 前台服务相关 **/
	
	private void setForeground() {
		// Builds a blank notification flagged not clearable, and calls startForeground only below
		// API 18.
		@SuppressWarnings("deprecation")
		Notification note = new Notification(0, null,
				System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		if (getAndroidSDKVersion() < 18) {
			startForeground(10086, note);
		}
	}

	private void cancleForeground() {
		stopForeground(true);
	}

	// Parses the string Build.VERSION.SDK; a value that is not a number gives 0, which
	// setForeground treats as below 18.
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
}
