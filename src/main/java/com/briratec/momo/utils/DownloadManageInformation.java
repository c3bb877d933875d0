/*
 * Decides the label and click action of one download button for an app shown in a news item.
 * getDownloadStatus checks three things in order: the record DownloadService's DAO keeps for the
 * app URL, the live FileDownloader registered under that URL, and whether the app is installed, as
 * reported by DownloadHelper.getInstalledAppInfo. It then hands off to one private setOperation
 * method, which sets the text and attaches listeners that start, pause, update, install or open
 * the app. When the model has an extra data URL, the variants whose names end in "s" act on two
 * downloads, the main one from initDownloadData and the extra one from initDownloadDatas. All
 * listeners share the context and handler fields, and the handler gets message 101 or 102 at the
 * points marked below.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.download.FileDownloader;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.model.NewsAppModel;

import java.io.File;

public class DownloadManageInformation {

	/**
	 * Public and read by every listener when it runs, so reassigning it changes the context of
	 * listeners already attached.
	 */
	public Context context;
	/**
	 * Receives empty messages 101 and 102 only; this class never reads their result.
	 */
	private Handler handler;

	/**
	 * Nothing is checked here; a null handler would fail only at the first sendEmptyMessage call.
	 */
	public DownloadManageInformation(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 设置资讯中APP具体下载状态
	 * 
	 * @param tvDownload
	 *            操作按钮
	 * @param result
	 *            APP的下载信息实体类
	 */
	public void getDownloadStatus(TextView tvDownload, NewsAppModel result) {
		// An empty or null extra URL selects the single-download path, which uses only the
		// non-plural setOperation methods; otherwise the branch below tracks both files.
		if (TextUtils.isEmpty(result.getExtraDataUrl())) {
			// 1.看下载列表里面时候存在,
			DownloadData tempData = DownloadService.getDownloadDao()
					.getDownloadData(result.getUrl());
			// No DAO record for the URL, so only a downloader in memory can say anything. With no
			// downloader either, the button offers download, update or open.
			if (tempData == null) {
				// 2.看下载器集合中看看有没有（暂停，已完成或者重）
				FileDownloader downloader = DownloadService.getDownloaders()
						.get(result.getUrl());
				// A downloader with no DAO record is treated only as waiting (1), failed (9) or
				// paused (4); any other status returns without touching the button, so it keeps
				// its previous text and listener.
				if (downloader != null) {
					// Status codes follow the existing labels: 1 not started, 2, 3 and 6 running,
					// 4 paused, 5 finished, 9 failed.
					int status = downloader.getStatus();
					// 未开始状态
					if (status == 1)
						setOperationWait(tvDownload, result, downloader);
					// 失败状态
					else if (status == 9)
						setOperationRetry(tvDownload, result);
					// 暂停状态
					else if (status == 4)
						setOperationDownload(tvDownload, result);
				} else {
					// 没有下载任务
					setOperationDownload(tvDownload, result);
				}
			} else {
				// 显示操作按钮
				FileDownloader downloader = DownloadService.getDownloaders()
						.get(result.getUrl());
				// Record and downloader both exist, so the live downloader wins over the stored
				// status. Note that paused (4) maps to the "continue" button here but to the plain
				// download button in the no-record branch above.
				if (downloader != null) {
					int status = downloader.getStatus();
					// 暂停状态
					if (status == 4)
						setOperationPause(tvDownload, result);
					// 未开始状态
					else if (status == 1)
						setOperationWait(tvDownload, result, downloader);
					// 开始状态
					else if (status == 3
							|| status == 2
							|| status == 6)
						setOperationDownloading(tvDownload, result, downloader);
					// 失败状态
					else if (status == 9)
						setOperationRetry(tvDownload, result);
				} else {
					// 3.查看数据库中是否有下载完成的
					int status = DownloadService.getDownloadDao().getStatus(
							tempData.getDownloadPath());
					// With no live downloader, the stored status plus the file on disk decide. The
					// directory and name are read by the record's download path.
					String fileDir = DownloadService.getDownloadDao()
							.getFileDir(tempData.getDownloadPath());
					// Null directory and name become empty strings before building the File; new
					// File(parent, null) would throw NullPointerException.
					if (fileDir == null) {
						fileDir = "";
					}
					String fileName = DownloadService.getDownloadDao()
							.getFileName(tempData.getDownloadPath());
					if (fileName == null) {
						fileName = "";
					}
					File file = new File(fileDir, fileName);
					// Both conditions are needed. Status 5 with the file deleted, or an existing
					// file with status 4, both fall through to setOperationDownload, which
					// re-offers download, update or open.
					if ((status == 5 && file
							.exists())) {
						setOperationFinish(tvDownload, result, file);
					} else {
						setOperationDownload(tvDownload, result);
					}
				}
			}
		} else {
			// 1.看下载列表里面时候存在,
			DownloadData tempData = DownloadService.getDownloadDao()
					.getDownloadData(result.getUrl());
			// The extra record is fetched up front but only read in the branch where the main
			// record exists and no downloader is live.
			DownloadData tempExtraData = DownloadService.getDownloadDao()
					.getDownloadData(result.getExtraDataUrl());
			// Even in two-file mode, the main URL's record and downloader decide the first steps;
			// the extra download is consulted only after both are found missing.
			if (tempData == null) {
				// 2.看下载器集合中看看有没有（暂停，已完成或者重）
				FileDownloader downloader = DownloadService.getDownloaders()
						.get(result.getUrl());
				if (downloader != null) {
					int status = downloader.getStatus();
					// 未开始状态
					if (status == 1)
						setOperationWaits(tvDownload, result, downloader);
					// 失败状态
					else if (status == 9)
						setOperationRetrys(tvDownload, result);
					// 暂停状态
					else if (status == 4)
						setOperationDownloads(tvDownload, result);
				} else {
					// 没有下载任务
					setOperationDownloads(tvDownload, result);
				}
			} else {
				// 显示操作按钮
				FileDownloader downloader = DownloadService.getDownloaders()
						.get(result.getUrl());
				// The main downloader's status picks the button, yet the chosen plural methods'
				// listeners act on both the main and the extra download.
				if (downloader != null) {
					int status = downloader.getStatus();
					// 暂停状态
					if (status == 4)
						setOperationPauses(tvDownload, result);
					// 未开始状态
					else if (status == 1)
						setOperationWaits(tvDownload, result, downloader);
					// 开始状态
					else if (status == 3
							|| status == 2
							|| status == 6)
						setOperationDownloadings(tvDownload, result, downloader);
					// 失败状态
					else if (status == 9)
						setOperationRetrys(tvDownload, result);
				} else {
					// The extra file has a DAO record, so its status can override the button
					// below; without one, the code falls back to judging the main file alone.
					if (tempExtraData != null) {
						// 3.查看数据库中是否有下载完成的
						int status = DownloadService.getDownloadDao()
								.getStatus(tempData.getDownloadPath());
						String fileDir = DownloadService.getDownloadDao()
								.getFileDir(tempData.getDownloadPath());
						if (fileDir == null) {
							fileDir = "";
						}
						String fileName = DownloadService.getDownloadDao()
								.getFileName(tempData.getDownloadPath());
						if (fileName == null) {
							fileName = "";
						}
						// The main file is resolved exactly as in the single-download path; the
						// extra file is then resolved the same way from its own record.
						File file = new File(fileDir, fileName);
						int extraStatus = DownloadService.getDownloadDao()
								.getStatus(tempExtraData.getDownloadPath());
						String extraFileDir = DownloadService
								.getDownloadDao().getFileDir(
										tempExtraData.getDownloadPath());
						if (extraFileDir == null) {
							extraFileDir = "";
						}
						String extraFileName = DownloadService
								.getDownloadDao().getFileName(
										tempExtraData.getDownloadPath());
						if (extraFileName == null) {
							extraFileName = "";
						}
						File extraFile = new File(extraFileDir,
								extraFileName);
						// Finished requires status 5 and an existing file for both downloads.
						// Otherwise the extra status alone picks the button. In that case
						// downloader is null here, which is harmless because setOperationWaits and
						// setOperationDownloadings never read that parameter; unknown extra
						// statuses give setOperationDownloads.
						if ((extraStatus == 5 && extraFile
								.exists())
								&& (status == 5 && file
										.exists())) {
							// Writes both resolved paths to standard output before the finished
							// button is set.
							System.out.println("File======"
									+ file.getAbsolutePath());
							System.out.println("statuss===" + extraFileDir
									+ extraFileName);
							// Only the main file is handed on, so the install listener installs
							// the main file only.
							setOperationFinishs(tvDownload, result, file);
						} else {
							// 暂停状态
							if (extraStatus == 4)
								setOperationPauses(tvDownload, result);
							// 未开始状态
							else if (extraStatus == 1)
								setOperationWaits(tvDownload, result,
										downloader);
							// 开始状态
							else if (extraStatus == 3
									|| extraStatus == 2
									|| extraStatus == 6)
								setOperationDownloadings(tvDownload,
										result, downloader);
							// 失败状态
							else if (extraStatus == 9)
								setOperationRetrys(tvDownload, result);
							else
								setOperationDownloads(tvDownload, result);
						}
					} else {
						// 3.查看数据库中是否有下载完成的
						int status = DownloadService.getDownloadDao()
								.getStatus(tempData.getDownloadPath());
						// The extra download has no record, so the non-plural methods are used and
						// later clicks act on the main download only.
						String fileDir = DownloadService.getDownloadDao()
								.getFileDir(tempData.getDownloadPath());
						if (fileDir == null) {
							fileDir = "";
						}
						String fileName = DownloadService.getDownloadDao()
								.getFileName(tempData.getDownloadPath());
						if (fileName == null) {
							fileName = "";
						}
						File file = new File(fileDir, fileName);
						// Example: status 5 and file present leads to setOperationFinish; status 5
						// with the file missing leads to setOperationDownload.
						if ((status == 5 && file
								.exists())) {
							setOperationFinish(tvDownload, result, file);
						} else {
							setOperationDownload(tvDownload, result);
						}
					}
				}
			}
		}
	}

	/**
	 * 初始下载状态 没有下载 下载----安装---打开----更新
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationDownload(TextView tvDownload,
			final NewsAppModel result) {
		// 点击打开的时候
		final OnClickListener startApk = new OnClickListener() {

			// Launches the app by its package name from the model.
			@Override
			public void onClick(View v) {
				CommonUtil.startApk(context, result.get_package());
			}
		};
		// 点击更新
		final OnClickListener updateApk = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download starts at once on Wi-Fi or when the Wi-Fi lock preference is off.
				// Otherwise a confirm dialog is shown and the download starts from its callback.
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					// Update cancels the task that matches this data before starting it again; the
					// plain download listener skips the cancel.
					DownloadHelper.cancleDownload(context, downloadData);
					DownloadHelper.startDownload(context, downloadData);
					// Counts one Baidu Mobile Stat event "id_update_game", labelled with the
					// download name.
					StatService.onEvent(context, "id_update_game",
							downloadData.getDownloadName(), 1);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											// Only callback values 1 and 2 start the update; any
											// other value closes without action.
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper
														.cancleDownload(
																context,
																downloadData);
												DownloadHelper.startDownload(
														context, downloadData);
												StatService
														.onEvent(
																context,
																"id_update_game",
																downloadData
																		.getDownloadName(),
																1);
												break;
											}
										}
									});
				}
				// Sent after every click, even when only the dialog was shown and nothing has
				// started yet.
				handler.sendEmptyMessage(101);
			}
		};

		// 点击下载的时候
		final OnClickListener downloadApk = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					DownloadHelper.startDownload(context, downloadData);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper.startDownload(
														context, downloadData);
												break;
											}
										}
									});
				}
				// Same 101 message as the update listener, sent whether or not the download
				// started.
				handler.sendEmptyMessage(101);
			}
		};
		// Results of 0 open the app, 1 offers an update and 2 offers a download. Any other value
		// leaves the button's text and listener untouched. Case 2 sets the download label.
		int status = DownloadHelper.getInstalledAppInfo(context, result);
		switch (status) {
		case 2:
			tvDownload.setText(R.string.download_download);
			tvDownload.setOnClickListener(downloadApk);
			break;
		case 1:
			tvDownload.setText(R.string.download_update);
			tvDownload.setOnClickListener(updateApk);
			break;
		case 0:
			tvDownload.setText(R.string.download_open);
			tvDownload.setOnClickListener(startApk);
			// Of the three cases, only "open" sends 102; download and update send nothing when the
			// button is set.
			handler.sendEmptyMessage(102);
			break;
		}
	}

	/**
	 * 失败状态 重试
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationRetry(TextView tvDownload,
			final NewsAppModel result) {
		// 点击重试
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry starts a new download from the model through the same Wi-Fi gate; unlike
				// download and update, it sends no handler message on click.
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					DownloadHelper.startDownload(context, downloadData);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper.startDownload(
														context, downloadData);
												break;
											}
										}
									});
				}
			}
		};
		tvDownload.setText(R.string.download_retry);
		tvDownload.setOnClickListener(clickListener);
		// Every fixed-state button (retry, continue, wait, downloading) sends 102 as soon as it is
		// set.
		handler.sendEmptyMessage(102);
	}

	/**
	 * 暂停之后 继续
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationPause(TextView tvDownload,
			final NewsAppModel result) {
		// 点击继续
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Continue" calls startDownload rather than pauseOrStartDownload, through the
				// same Wi-Fi gate.
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					DownloadHelper.startDownload(context, downloadData);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper.startDownload(
														context, downloadData);
												break;
											}
										}
									});
				}
			}
		};
		tvDownload.setText(R.string.download_continue);
		tvDownload.setOnClickListener(clickListener);
		handler.sendEmptyMessage(102);
	}

	/**
	 * 点击等待 暂停
	 * 
	 * @param tvDownload
	 * @param result
	 * @param downloader
	 */
	private void setOperationWait(TextView tvDownload,
			final NewsAppModel result, FileDownloader downloader) {
		// 点击等待
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips the Wi-Fi gate: pauseOrStartDownload toggles the task whatever the
				// network.
				DownloadData downloadData = DownloadHelper
						.initDownloadData(result);
				DownloadHelper.pauseOrStartDownload(context, downloadData);
			}
		};
		tvDownload.setText(R.string.download_wait);
		tvDownload.setOnClickListener(clickListener);
		handler.sendEmptyMessage(102);
	}

	/**
	 * 状态为安装
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationFinish(TextView tvDownload,
			final NewsAppModel result, final File file) {
		// 点击打开
		android.view.View.OnClickListener startApk = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.startApk(context, result.get_package());
			}
		};
		// 点击安装
		android.view.View.OnClickListener installApk = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Installs the file resolved from the DAO in getDownloadStatus; the File is
				// captured when the button is set, not looked up again at click time.
				CommonUtil.installApk(context, file);
			}
		};
		// 点击更新
		final android.view.View.OnClickListener updateApk = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					DownloadHelper.cancleDownload(context, downloadData);
					DownloadHelper.startDownload(context, downloadData);
					StatService.onEvent(context, "id_update_game",
							downloadData.getDownloadName(), 1);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper
														.cancleDownload(
																context,
																downloadData);
												DownloadHelper.startDownload(
														context, downloadData);
												StatService
														.onEvent(
																context,
																"id_update_game",
																downloadData
																		.getDownloadName(),
																1);
												break;
											}
										}
									});
				}
				handler.sendEmptyMessage(101);
			}
		};

		// Unlike setOperationDownload, every result other than 0 and 1 shows install. Example: a
		// result of 2 (not installed) gives the install button, because the downloaded file
		// already exists.
		int status = DownloadHelper.getInstalledAppInfo(context, result);
		switch (status) {
		default:
			tvDownload.setText(R.string.download_install);
			tvDownload.setOnClickListener(installApk);
			handler.sendEmptyMessage(102);
			break;
		case 1:
			tvDownload.setText(R.string.download_update);
			tvDownload.setOnClickListener(updateApk);
			// The update case alone sends no 102 when set; its listener sends 101 on click.
			break;
		case 0:
			tvDownload.setText(R.string.download_open);
			tvDownload.setOnClickListener(startApk);
			handler.sendEmptyMessage(102);
			break;
		}

	}

	/**
	 * 下载中 点击暂停
	 * 
	 * @param tvDownload
	 * @param result
	 * @param downloader
	 */
	private void setOperationDownloading(TextView tvDownload,
			final NewsAppModel result, FileDownloader downloader) {
		// 点击暂停
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadData downloadData = DownloadHelper
						.initDownloadData(result);
				// The same toggle as the wait state; which way it goes is left to
				// pauseOrStartDownload.
				DownloadHelper.pauseOrStartDownload(context, downloadData);
			}
		};
		tvDownload.setText(R.string.download_downloading);
		tvDownload.setOnClickListener(clickListener);
		handler.sendEmptyMessage(102);
	}

	/**
	 * 初始下载状态 没有下载 下载----安装---更新----打开
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationDownloads(TextView tvDownload,
			final NewsAppModel result) {
		// 点击打开
		final OnClickListener startApk = new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.startApk(context, result.get_package());
			}
		};
		// 点击更新
		final OnClickListener updateApk = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					DownloadHelper.cancleDownload(context, downloadData);
					DownloadHelper.startDownload(context, downloadData);
					// The extra download is built by initDownloadDatas and started after the main
					// one; it is never cancelled first, so only the main task is restarted.
					DownloadData downloadDatas = DownloadHelper
							.initDownloadDatas(result);
					DownloadHelper.startDownload(context, downloadDatas);
					// The analytics label uses the main download's name only.
					StatService.onEvent(context, "id_update_game",
							downloadData.getDownloadName(), 1);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper
														.cancleDownload(
																context,
																downloadData);
												DownloadHelper.startDownload(
														context, downloadData);
												// Mirrors the direct path: cancel and restart the
												// main download, then start the extra one.
												DownloadData downloadDatas = DownloadHelper
														.initDownloadDatas(result);
												DownloadHelper.startDownload(
														context, downloadDatas);
												StatService
														.onEvent(
																context,
																"id_update_game",
																downloadData
																		.getDownloadName(),
																1);
												break;
											}
										}
									});
				}
				handler.sendEmptyMessage(101);
			}
		};

		// 点击下载的时候
		final OnClickListener downloadApk = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					// Main first, then extra, with two separate startDownload calls.
					DownloadHelper.startDownload(context, downloadData);
					DownloadData downloadDatas = DownloadHelper
							.initDownloadDatas(result);
					DownloadHelper.startDownload(context, downloadDatas);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper.startDownload(
														context, downloadData);
												DownloadData downloadDatas = DownloadHelper
														.initDownloadDatas(result);
												DownloadHelper.startDownload(
														context, downloadDatas);
												break;
											}
										}
									});
				}
				handler.sendEmptyMessage(101);
			}
		};
		// Same mapping as setOperationDownload: 2 download, 1 update, 0 open, anything else leaves
		// the button untouched.
		int status = DownloadHelper.getInstalledAppInfo(context, result);
		switch (status) {
		case 2:
			tvDownload.setText(R.string.download_download);
			tvDownload.setOnClickListener(downloadApk);
			break;
		case 1:
			tvDownload.setText(R.string.download_update);
			tvDownload.setOnClickListener(updateApk);
			break;
		case 0:
			tvDownload.setText(R.string.download_open);
			tvDownload.setOnClickListener(startApk);
			handler.sendEmptyMessage(102);
			break;
		}
	}

	/**
	 * 失败状态 重试
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationRetrys(TextView tvDownload,
			final NewsAppModel result) {
		// 点击重试
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					// Retry restarts both downloads, even if only one of them failed.
					DownloadHelper.startDownload(context, downloadData);
					DownloadData downloadDatas = DownloadHelper
							.initDownloadDatas(result);
					DownloadHelper.startDownload(context, downloadDatas);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper.startDownload(
														context, downloadData);
												DownloadData downloadDatas = DownloadHelper
														.initDownloadDatas(result);
												DownloadHelper.startDownload(
														context, downloadDatas);
												break;
											}
										}
									});
				}
			}
		};
		tvDownload.setText(R.string.download_retry);
		tvDownload.setOnClickListener(clickListener);
		handler.sendEmptyMessage(102);
	}

	/**
	 * 暂停之后 继续
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationPauses(TextView tvDownload,
			final NewsAppModel result) {
		// 点击继续
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					// Resumes both downloads, whichever one was paused.
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					DownloadHelper.startDownload(context, downloadData);
					DownloadData downloadDatas = DownloadHelper
							.initDownloadDatas(result);
					DownloadHelper.startDownload(context, downloadDatas);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper.startDownload(
														context, downloadData);
												DownloadData downloadDatas = DownloadHelper
														.initDownloadDatas(result);
												DownloadHelper.startDownload(
														context, downloadDatas);
												break;
											}
										}
									});
				}
			}
		};
		tvDownload.setText(R.string.download_continue);
		tvDownload.setOnClickListener(clickListener);
		handler.sendEmptyMessage(102);
	}

	/**
	 * 点击等待 暂停
	 * 
	 * @param tvDownload
	 * @param result
	 * @param downloader
	 */
	private void setOperationWaits(TextView tvDownload,
			final NewsAppModel result, FileDownloader downloader) {
		// 点击等待
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the main and the extra download independently; if they start in
				// different states, one click can pause one and start the other.
				DownloadData downloadData = DownloadHelper
						.initDownloadData(result);
				DownloadHelper.pauseOrStartDownload(context, downloadData);
				DownloadData downloadDatas = DownloadHelper
						.initDownloadDatas(result);
				DownloadHelper.pauseOrStartDownload(context, downloadDatas);
			}
		};
		tvDownload.setText(R.string.download_wait);
		tvDownload.setOnClickListener(clickListener);
		handler.sendEmptyMessage(102);
	}

	/**
	 * 状态为安装
	 * 
	 * @param tvDownload
	 * @param result
	 */
	private void setOperationFinishs(TextView tvDownload,
			final NewsAppModel result, final File file) {
		// 点击打开
		android.view.View.OnClickListener startApk = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.startApk(context, result.get_package());
			}
		};
		// 点击安装
		android.view.View.OnClickListener installApk = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Installs only the main file, although both files were checked as finished before
				// this button was chosen.
				CommonUtil.installApk(context, file);
			}
		};
		// 点击更新
		final android.view.View.OnClickListener updateApk = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isNetWorkWifi(context)
						|| !PreferencesUtil.getWifiLock()) {
					DownloadData downloadData = DownloadHelper
							.initDownloadData(result);
					// The main download is cancelled and restarted, then the extra one is started
					// without a cancel.
					DownloadHelper.cancleDownload(context, downloadData);
					DownloadHelper.startDownload(context, downloadData);
					DownloadData downloadDatas = DownloadHelper
							.initDownloadDatas(result);
					DownloadHelper.startDownload(context, downloadDatas);
					StatService.onEvent(context, "id_update_game",
							downloadData.getDownloadName(), 1);
				} else {
					DialogHelper
							.showTipDialog(
									context,
									context.getString(R.string.sure_to_down_the_app),
									new IDialog() {

										@Override
										public void onBoardCast(int i) {
											switch (i) {
											case 1:
											case 2:
												DownloadData downloadData = DownloadHelper
														.initDownloadData(result);
												DownloadHelper
														.cancleDownload(
																context,
																downloadData);
												DownloadHelper.startDownload(
														context, downloadData);
												DownloadData downloadDatas = DownloadHelper
														.initDownloadDatas(result);
												DownloadHelper.startDownload(
														context, downloadDatas);
												StatService
														.onEvent(
																context,
																"id_update_game",
																downloadData
																		.getDownloadName(),
																1);
												break;
											}
										}
									});
				}
				handler.sendEmptyMessage(101);
			}
		};

		// Same mapping as setOperationFinish: 0 open, 1 update, anything else install and send
		// 102.
		int status = DownloadHelper.getInstalledAppInfo(context, result);
		switch (status) {
		default:
			tvDownload.setText(R.string.download_install);
			tvDownload.setOnClickListener(installApk);
			handler.sendEmptyMessage(102);
			break;
		case 1:
			tvDownload.setText(R.string.download_update);
			tvDownload.setOnClickListener(updateApk);
			break;
		case 0:
			tvDownload.setText(R.string.download_open);
			tvDownload.setOnClickListener(startApk);
			handler.sendEmptyMessage(102);
			break;
		}
	}

	/**
	 * 下载中 点击暂停
	 * 
	 * @param tvDownload
	 * @param result
	 * @param downloader
	 */
	private void setOperationDownloadings(TextView tvDownload,
			final NewsAppModel result, FileDownloader downloader) {
		// 点击暂停
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadData downloadData = DownloadHelper
						.initDownloadData(result);
				// Each toggle is applied to its own download in turn, main then extra; neither
				// call reads the other's result.
				DownloadHelper.pauseOrStartDownload(context, downloadData);
				DownloadData downloadDatas = DownloadHelper
						.initDownloadDatas(result);
				DownloadHelper.pauseOrStartDownload(context, downloadDatas);
			}
		};
		tvDownload.setText(R.string.download_downloading);
		tvDownload.setOnClickListener(clickListener);
		// Sent at once, as in every other fixed-state button, so the handler hears about it as
		// soon as the downloading label is shown.
		handler.sendEmptyMessage(102);
	}
}
