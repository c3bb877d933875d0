/*
 * Shows download records as rows with a name, cover image, byte progress, percentage and one
 * action button whose label depends on the download status. getView binds the fixed fields and
 * then hands status-dependent text to initView. The button's click handler always starts
 * DownloadService with operation code 103 and the row's download data. When the status is 5 it
 * also acts on the downloaded file according to the download type. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briratec.momo.R;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.ITMOWallpaper;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyDialog;

import java.io.File;
import java.util.List;

public class DownloadingAdminAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null; getCount then reports zero rows, so getView, which indexes the list directly,
	 * is never asked for a position.
	 */
	private List<DownloadInfo> downloadInfo;

	public DownloadingAdminAdapter(Context context,	List<DownloadInfo> downloadInfo) {
		this.context = context;
		this.downloadInfo = downloadInfo;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return downloadInfo == null ? 0 : downloadInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views so a recycled row can be rebound without repeating findViewById.
	 */
	private class ViewHolder {
		public TextView tv_name;
		public TextView tv_percentage;
		public TextView tv_status;
		public TextView tv_completedSize;
		public TextView tv_download;
		public ProgressBar pb_pro;
		public ImageView img_cover;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final so the click listener created below captures this row's record rather than a later
		// one.
		final DownloadInfo info = downloadInfo.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_download_admin, null);
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.pb_pro = (ProgressBar) convertView.findViewById(R.id.pb_pro);
			holder.tv_completedSize = (TextView) convertView.findViewById(R.id.tv_completedSize);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_percentage = (TextView) convertView.findViewById(R.id.tv_percentage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//---设置值--------------------------------------------------------
		holder.tv_name.setText(info.getDownloadData().getDownloadName());
		// The bar's scale is in the same units as the sizes, so 512 downloaded of 2048 fills a
		// quarter of it; initView raises progress to the full size once the status is 5.
		holder.pb_pro.setMax(info.getFileSize());
		holder.pb_pro.setProgress(info.getDownloadSize());
		holder.tv_status.setText(info.getProgressInfo());

		PhotoUtil.displayImage(info.getDownloadData().getDownloadImagePath(), holder.img_cover);

		//---设置按钮----------------------------------------------------------
		initView(info, holder);

		//---监听-----------------------------------------------------------------
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 通知下载服务暂停或继续
				Intent pauseOrContinueService = new Intent(context, DownloadService.class);
				Bundle pauseOrContinueBundle = new Bundle();
				pauseOrContinueBundle.putSerializable("downloadData", info.getDownloadData());
				pauseOrContinueBundle.putInt("download_operation", 103);
				pauseOrContinueService.putExtras(pauseOrContinueBundle);
				context.startService(pauseOrContinueService);

				// Only status 5 triggers a file action here; every other status relies on the
				// service intent sent above.
				int status = info.getDownloadStatus();
				switch (status) {
					case 5:
						//完成
						String fileDir = DownloadService.getDownloadDao().getFileDir(info.getDownloadData().getDownloadPath());
						// Null directory or file name parts become empty strings so the File
						// constructor gets non-null arguments; file.exists below decides whether
						// anything happens.
						fileDir = fileDir == null ? "" : fileDir;
						String fileName = DownloadService.getDownloadDao().getFileName(info.getDownloadData().getDownloadPath());
						fileName = fileName == null ? "" : fileName;
						File file = new File(fileDir, fileName);

						switch (info.getDownloadData().getDownloadType()) {
							case 1:
								//安装APK
								if (file.exists()) {
									CommonUtil.installApk(context, file);
								}
								break;
							case 2:
								//设置铃声
								if (file.exists()) {

									//弹出dialog设置来电和通知
									RingModel ringModel = new RingModel();
									// The ringtone model carries only the download path as its
									// URL; MyDialog works from that model.
									ringModel.setUrl(info.getDownloadData().getDownloadPath());

									MyDialog myDialog = new MyDialog(context);
									myDialog.setRingModel(ringModel);
									myDialog.show();
								}
								break;
							case 3:
								//设置墙纸
								if (file.exists()) {
									// The toast is shown right after setWallpaper returns and is
									// skipped when the file is absent.
									ITMOWallpaper.setWallpaper(context, file);
									String msg = context.getString(R.string.wallpaper_intercalate);
									Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								}
								break;
						}
						break;
				}
			}
		};
		// The listener is replaced on every bind, so a recycled row never keeps the handler of the
		// record it showed before.
		holder.tv_download.setOnClickListener(clickListener);


		return convertView;
	}

	public void initView(DownloadInfo info, ViewHolder myHolder) {

		// Both sizes must be nonzero, which also prevents dividing by zero; for 512 of 2048 bytes,
		// 512/2048 = 0.25, times 100 gives "25%".
		if (info.getDownloadSize() != 0 && info.getFileSize() != 0) {
			int percentage = (int) (((double) info.getDownloadSize() / info.getFileSize()) * 100);
			myHolder.tv_percentage.setText(percentage + "%");
		}

		String completedSize = "";
		String finish = "";

		// completedSize reads downloaded/total, such as "1.0MB/4.0MB" if formatFileSize renders
		// that way; finish repeats the total on both sides for the completed case.
		completedSize = FileUtil.formatFileSize(info.getDownloadSize()) + "/" + FileUtil.formatFileSize(info.getFileSize());
		finish = FileUtil.formatFileSize(info.getFileSize()) + "/" + FileUtil.formatFileSize(info.getFileSize());

		myHolder.tv_completedSize.setText(completedSize);

		int status = info.getDownloadStatus();
		// Statuses 0–3 and 6–8 get the pause label, 4 and 9 the continue label, and 5 the finished
		// display; any other value leaves the button text as it was.
		switch (status) {
			//下载中(暂停button)
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
				myHolder.tv_download.setText(context.getString(R.string.download_admin_pause));
				break;
			//继续下载
			case 4:
			case 9:
				myHolder.tv_download.setText(context.getString(R.string.download_admin_continue));
				break;
			case 5://下载完成
				myHolder.tv_status.setText(context.getString(R.string.download_admin_finish));
				myHolder.tv_percentage.setText("100%");
				myHolder.tv_completedSize.setText(finish);
				// Forces the bar full, overriding the downloaded-size progress set in getView.
				myHolder.pb_pro.setProgress(info.getFileSize());

				//-------------
				switch (info.getDownloadData().getDownloadType()) {
					case 1:
						myHolder.tv_download.setText(context.getString(R.string.download_admin_install));
						break;
					case 2:
						myHolder.tv_download.setText(context.getString(R.string.download_admin_set));
						break;
					case 3:
						myHolder.tv_download.setText(context.getString(R.string.download_admin_set));
						break;
				}
				break;
		}
	}

	public void finish(DownloadInfo info, ViewHolder myHolder) {
		View.OnClickListener installListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
		View.OnClickListener setPhoneListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
		View.OnClickListener setWallpaperListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

}
