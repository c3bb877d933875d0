/*
 * Turns content models into DownloadData records and sends them to DownloadService as start,
 * pause/continue or cancel intents. It builds download lists by merging saved records from
 * DownloadDao with the live FileDownloader tasks the service keeps. The download URL
 * (getDownloadPath) is the single key used by the DAO, the downloader map and the WHAT_DOWNLOADED
 * callback. getStatusText maps statuses 1 to 5 to the wait, prepare, downloading, pause and finish
 * texts, and 6 to 9 to failed; the lists treat only 5 as done. Sizes are turned into whole
 * percentages.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.briratec.momo.R;
import com.briratec.momo.download.DownloadConstant;
import com.briratec.momo.download.DownloadDao;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.download.FileDownloader;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.NewsAppModel;
import com.briratec.momo.model.RelatedModel;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.model.WallpaperModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 下载相关：把游戏、铃声、壁纸转成下载记录，向 DownloadService 发开始/暂停/取消，列出下载记录
 */
public class DownloadHelper {

	/** 回调：文件已下载好，参数为下载地址 **/
	public static final int WHAT_DOWNLOADED = 1002;
	/** 回调：正在下载 **/
	public static final int WHAT_DOWNLOADING = 1001;

	/** 游戏安装包 **/
	public static DownloadData initDownloadData(GameModel model) {
		DownloadData data = new DownloadData();
		data.setDownloadId(model.getId());
		data.setDownloadName(model.getName());
		data.setDownloadType(DownloadConstant.DOWNLOAD_GAME);
		data.setDownloadSize(model.getSize());
		data.setDownloadPath(model.getFurl());
		data.setDownloadVersion(model.getApk_version());
		data.setDownloadPackage(model.getPackage());
		data.setDownloadImagePath(model.getCover());
		// The extra-data URL is stored so that the game's data package can later be queued on its
		// own through initDownloadDatas.
		data.setDownloadDataPath(model.getExtraDataUrl());
		return data;
	}

	/** 资讯中的游戏安装包 **/
	public static DownloadData initDownloadData(NewsAppModel model) {
		DownloadData data = new DownloadData();
		data.setDownloadId(model.getId());
		data.setDownloadName(model.getName());
		data.setDownloadType(DownloadConstant.DOWNLOAD_GAME);
		data.setDownloadSize(model.getSize());
		data.setDownloadPath(model.getUrl());
		data.setDownloadPackage(model.get_package());
		data.setDownloadImagePath(model.getIcon());
		data.setDownloadDataPath(model.getExtraDataUrl());
		return data;
	}

	/** 铃声，版本一栏记铃声时长 **/
	public static DownloadData initDownloadData(RingModel model) {
		// Ring records carry no id, package or image, so only the URL identifies them.
		DownloadData data = new DownloadData();
		data.setDownloadName(model.getName());
		data.setDownloadType(DownloadConstant.DOWNLOAD_RING);
		data.setDownloadSize(model.getSize());
		data.setDownloadPath(model.getUrl());
		data.setDownloadVersion(model.getTime());
		return data;
	}

	/** 壁纸，名称取地址中的文件名 **/
	public static DownloadData initDownloadData(WallpaperModel model) {
		DownloadData data = new DownloadData();
		String url = model.getUrl();
		// The name is the text after the last '/', so ".../a/b.jpg" gives "b.jpg". A URL with no
		// '/' is used whole, because -1 + 1 is 0.
		data.setDownloadName(url.substring(url.lastIndexOf('/') + 1));
		data.setDownloadType(DownloadConstant.DOWNLOAD_WALLPAPER);
		data.setDownloadPath(url);
		data.setDownloadImagePath(model.getSurl());
		return data;
	}

	/** 游戏的数据包（obb），版本一栏记 versionCode，保存为 main.版本.包名.obb **/
	public static DownloadData initDownloadDatas(GameModel model) {
		DownloadData data = new DownloadData();
		data.setDownloadId(model.getId());
		data.setDownloadName(model.getName());
		data.setDownloadType(DownloadConstant.DOWNLOAD_GAME_DATA);
		data.setDownloadPath(model.getExtraDataUrl());
		// The version code is stored as text. The NewsAppModel variant below leaves the version
		// unset.
		data.setDownloadVersion(String.valueOf(model.getApk_version_code()));
		data.setDownloadPackage(model.getPackage());
		data.setDownloadImagePath(model.getCover());
		return data;
	}

	/** 资讯中游戏的数据包 **/
	public static DownloadData initDownloadDatas(NewsAppModel model) {
		DownloadData data = new DownloadData();
		data.setDownloadId(model.getId());
		data.setDownloadName(model.getName());
		data.setDownloadType(DownloadConstant.DOWNLOAD_GAME_DATA);
		data.setDownloadPath(model.getExtraDataUrl());
		data.setDownloadPackage(model.get_package());
		data.setDownloadImagePath(model.getIcon());
		return data;
	}

	/** 由下载记录还原游戏，供 DownloadManage 显示状态 **/
	public static GameModel initGame(DownloadData data) {
		// This rebuilds only the fields initDownloadData(GameModel) saved; the version code and
		// area keep GameModel's defaults.
		GameModel game = new GameModel();
		game.setId(data.getDownloadId());
		game.setName(data.getDownloadName());
		game.setSize(data.getDownloadSize());
		game.setFurl(data.getDownloadPath());
		game.setApk_version(data.getDownloadVersion());
		game.setPackage(data.getDownloadPackage());
		game.setCover(data.getDownloadImagePath());
		game.setExtraDataUrl(data.getDownloadDataPath());
		return game;
	}

	/** 相关推荐的游戏 **/
	public static GameModel initGameModel(RelatedModel model) {
		GameModel game = new GameModel();
		game.setId(model.getId());
		game.setName(model.getName());
		game.setCover(model.getCover());
		game.setArea(model.getArea());
		game.setSize(model.getSize());
		game.setFurl(model.getFurl());
		game.setApk_version(model.getApk_version());
		game.setApk_version_code(model.getApk_version_code());
		game.setPackage(model.getPackage());
		game.setExtraDataUrl(model.getExtraDataUrl());
		return game;
	}

	/** 开始下载（已有的任务则继续） **/
	public static void startDownload(Context context, DownloadData data) {
		sendOperation(context, data, DownloadService.OPERATION_START_DOWNLOAD);
	}

	/** 下载中的暂停，其他的继续 **/
	public static void pauseOrStartDownload(Context context, DownloadData data) {
		sendOperation(context, data, DownloadService.OPERATION_PAUSE_CONTINUE_DOWNLOAD);
	}

	/** 取消下载，删除记录和文件 **/
	public static void cancleDownload(Context context, DownloadData data) {
		sendOperation(context, data, DownloadService.OPERATION_CANCLE_DOWNLOAD);
	}

	/**
	 * Every command has the same shape: the record under DownloadConstant.DOWNLOAD_DATA plus an
	 * operation code. startService delivers it to the service whether or not the service is
	 * running.
	 */
	private static void sendOperation(Context context, DownloadData data, int operation) {
		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(DownloadConstant.DOWNLOAD_DATA, data);
		bundle.putInt(DownloadService.DOWNLOAD_OPERATION, operation);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * 下载单个文件（壁纸、铃声）：已下载好的回调 1002（参数为下载地址），正在下载的回调 1001，否则开始下载，
	 * 完成时由 DownloadService 广播 action_download_finish
	 */
	public static void download(Context context, DownloadData data, IResponse response) {
		// The checks run in order: first whether it is finished according to the DAO, then whether
		// it is live, and only then a new start. response must not be null.
		String path = data.getDownloadPath();
		DownloadDao dao = DownloadService.getDownloadDao();
		// A null DAO means the service has not started yet, so the finished check is skipped and
		// the download is started.
		if (dao != null && dao.getIsDownloaded(path)) {
			response.onBoardCast(WHAT_DOWNLOADED, path);
			return;
		}
		FileDownloader downloader = getFileDownloader(path);
		if (downloader != null) {
			int status = downloader.getStatus();
			// Paused (4) or failed (6 to 9) tasks fall through to startDownload, which continues
			// them.
			if (status == 1 || status == 2 || status == 3) {
				response.onBoardCast(WHAT_DOWNLOADING);
				return;
			}
		}
		startDownload(context, data);
	}

	/** 某类（1 游戏，2 铃声，3 壁纸）的全部下载记录，先下载的在前 **/
	public static List<DownloadInfo> getDownloadAllList(Context context, int type) {
		// This may start DownloadService as a side effect.
		DownloadDao dao = getDownloadDao(context);
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (String path : dao.getAllFileId()) {
			DownloadData data = dao.getDownloadData(path);
			if (data == null || data.getDownloadType() != type) {
				continue;
			}
			DownloadInfo info = new DownloadInfo();
			FileDownloader downloader = getFileDownloader(path);
			int status;
			// The live downloader is preferred because its sizes are current. Otherwise the saved
			// lengths are summed; for example, {0: 300, 1: 200} gives 500.
			if (downloader != null) {
				status = downloader.getStatus();
				info.setFileSize(downloader.getFileSize());
				info.setDownloadSize(downloader.getDownloadSize());
			} else {
				status = dao.getStatus(path);
				info.setFileSize(dao.getFileSize(path));
				int downloadSize = 0;
				for (int length : dao.getDownloadLengthData(path).values()) {
					downloadSize += length;
				}
				info.setDownloadSize(downloadSize);
			}
			// The status is also written into the record, so holders of info.getDownloadData() see
			// it.
			data.setStatus(status);
			info.setDownloadData(data);
			info.setDownloadStatus(status);
			info.setProgressInfo(getStatusText(context, status));
			list.add(info);
		}
		Collections.sort(list, new Comparator<DownloadInfo>() {
			@Override
			public int compare(DownloadInfo lhs, DownloadInfo rhs) {
				long l = lhs.getDownloadData().getCreateTime();
				long r = rhs.getDownloadData().getCreateTime();
				// The comparison is explicit rather than a long subtraction cast to int, which
				// could overflow and give the wrong sign.
				return l < r ? -1 : (l == r ? 0 : 1);
			}
		});
		return list;
	}

	/** 未完成的下载 **/
	public static List<DownloadInfo> getDownloadingList(Context context, int type) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : getDownloadAllList(context, type)) {
			// Anything not 5 counts as unfinished, including paused and failed tasks.
			if (info.getDownloadStatus() != 5) {
				list.add(info);
			}
		}
		return list;
	}

	/** 已完成的下载 **/
	public static List<DownloadInfo> getDownloadedList(Context context, int type) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : getDownloadAllList(context, type)) {
			if (info.getDownloadStatus() == 5) {
				list.add(info);
			}
		}
		return list;
	}

	/** 已完成的下载的文件路径（目录/文件名），先下载的在前 **/
	public static List<String> getDownloadedPathList(Context context, int type) {
		DownloadDao dao = getDownloadDao(context);
		List<String> list = new ArrayList<String>();
		for (DownloadInfo info : getDownloadedList(context, type)) {
			String path = info.getDownloadData().getDownloadPath();
			// Directory and file name are read from the DAO for each URL and joined with "/".
			list.add(dao.getFileDir(path) + "/" + dao.getFileName(path));
		}
		return list;
	}

	/** 正在下载（或下载过）的任务，没有时为 null **/
	public static FileDownloader getFileDownloader(String url) {
		Map<String, FileDownloader> downloaders = DownloadService.getDownloaders();
		// The map is null until the service has created it.
		if (downloaders == null || url == null) {
			return null;
		}
		return downloaders.get(url);
	}

	/** 已下载完成且还在的文件，没有时为 null **/
	public static File getDownloadFinishFile(String url) {
		DownloadDao dao = DownloadService.getDownloadDao();
		if (dao == null || TextUtils.isEmpty(url) || !dao.getIsDownloaded(url)) {
			return null;
		}
		// The File is built from the stored directory and name only.
		return new File(dao.getFileDir(url), dao.getFileName(url));
	}

	/**
	 * 游戏的安装状态：0 已安装，1 已安装但有新版本，2 未安装
	 */
	public static int getInstalledAppInfo(Context context, GameModel model) {
		// An empty package name gives 2 without asking PackageManager.
		PackageInfo info = getPackageInfo(context, model.getPackage());
		if (info == null) {
			return 2;
		}
		try {
			// The value goes through String.valueOf before parsing, so a missing or non-numeric
			// code throws and is treated as installed. For example, installed 12 against "15"
			// gives 1, while against "12" it gives 0.
			int versionCode = Integer.parseInt(String.valueOf(model.getApk_version_code()).trim());
			if (info.versionCode < versionCode) {
				return 1;
			}
		} catch (NumberFormatException e) {
			// 没有版本号时按已安装
		}
		return 0;
	}

	/**
	 * 资讯中游戏的安装状态：0 已安装，2 未安装
	 */
	public static int getInstalledAppInfo(Context context, NewsAppModel model) {
		// The version is never compared here, so this never returns 1.
		return getPackageInfo(context, model.get_package()) == null ? 2 : 0;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 百分比文字，如 45% **/
	public static String getPercentage(int downloadSize, int fileSize) {
		return getPercent(downloadSize, fileSize) + "%";
	}

	/** 百分比 0-100，文件大小未知时为 0 **/
	public static int getPercent(int downloadSize, int fileSize) {
		// Zero or negative sizes give 0, which also avoids dividing by zero.
		if (fileSize <= 0 || downloadSize <= 0) {
			return 0;
		}
		// Multiplying by 100L uses long math: 30,000,000 × 100 would overflow an int. Division
		// truncates, so 999 of 1000 gives 99.
		return (int) (100L * downloadSize / fileSize);
	}

	private static String getStatusText(Context context, int status) {
		switch (status) {
		case 1:
			return context.getString(R.string.download_wait);
		case 2:
			return context.getString(R.string.download_prepare);
		case 3:
			return context.getString(R.string.download_downloading);
		case 4:
			return context.getString(R.string.download_pause);
		case 5:
			return context.getString(R.string.download_admin_finish);
		case 6:
		case 7:
		case 8:
		case 9:
			return context.getString(R.string.download_faield);
		default:
			// Unknown status codes show no text.
			return "";
		}
	}

	/**
	 * DownloadService 的记录；服务还没起来时先启动它（它在 onCreate 中载入下载记录），这次直接读数据库
	 */
	private static DownloadDao getDownloadDao(Context context) {
		DownloadDao dao = DownloadService.getDownloadDao();
		if (dao == null) {
			// startService is asynchronous, so the service's own DAO is not ready during this
			// call; a new DAO reads the records now, and the started service serves later calls.
			context.startService(new Intent(context, DownloadService.class));
			dao = new DownloadDao(context);
		}
		return dao;
	}
}
