/*
 * Shows each DownloadInfo as a row with a cover, a name, a progress bar, byte counts, a percentage
 * and one action button whose label and effect depend on the download status. getView fills the
 * common fields, then initView adjusts them by status, and a finished row (status 5) is forced to
 * full progress. Tapping the button always sends the entry's download data to DownloadService with
 * operation 103. When the status is 5, the tap also acts on the saved file according to its
 * download type.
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

public class DownloadAdminAdapter extends BaseAdapter {

	private Context context;
	private List<DownloadInfo> downloadInfo;
	private LayoutInflater inflater;
	
	public DownloadAdminAdapter(Context context, List<DownloadInfo> downloadInfo){
		this.context = context;
		this.downloadInfo = downloadInfo;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called on it.
		return downloadInfo == null?0:downloadInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is final so the click listener below acts on this row's entry even after the
		// row is recycled.
		final DownloadInfo info = downloadInfo.get(position);
		ViewHolder holder = null;
		if(convertView == null){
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
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(info.getDownloadData().getDownloadName());
		holder.pb_pro.setMax(info.getFileSize());
		holder.pb_pro.setProgress(info.getDownloadSize());
		holder.tv_status.setText(info.getProgressInfo());
		PhotoUtil.displayImage(info.getDownloadData().getDownloadImagePath(), holder.img_cover);
		// initView has to run after the generic fields are set, because status 5 overwrites the
		// status text, the progress and the size text set just above.
		initView(info, holder);
		// A new listener is built on each bind so that it captures the current entry instead of
		// the one a recycled row showed before.
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadService.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("downloadData", info.getDownloadData());
				// 103: pause or continue the download
				bundle.putInt("download_operation", 103);
				intent.putExtras(bundle);
				context.startService(intent);
				// The status is read when the button is tapped, after the service request has
				// already been sent, from the same DownloadInfo the row was bound with.
				int status = info.getDownloadStatus();
				switch (status) {
				case 5://下载成功
					// A null directory or file name from the DAO becomes an empty string so the
					// File can still be built; exists() then decides whether anything happens.
					String downloadDir = DownloadService.getDownloadDao().getFileDir(info.getDownloadData().getDownloadPath());
					if(downloadDir == null){
						downloadDir = "";
					}
					String fileName = DownloadService.getDownloadDao().getFileName(info.getDownloadData().getDownloadPath());
					if(fileName == null){
						fileName = "";
					}
					File file = new File(downloadDir, fileName);
					// Type 1 installs the file as an APK, type 2 opens a MyDialog, and type 3
					// applies it through ITMOWallpaper and shows a toast; any other type does
					// nothing.
					switch (info.getDownloadData().getDownloadType()) {
					case 1:
						if(file.exists()){
							CommonUtil.installApk(context, file);
						}
						break;
					case 2:
						if(file.exists()){
							RingModel ringModel = new RingModel();
							// The dialog's ring model gets the remote download path as its url,
							// not the local file.
							ringModel.setUrl(info.getDownloadData().getDownloadPath());
							MyDialog dialog = new MyDialog(context);
							dialog.setRingModel(ringModel);
							dialog.show();
						}
						break;
					case 3:
						if(file.exists()){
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
		holder.tv_download.setOnClickListener(clickListener);
		return convertView;
	}
	
	
	public void  initView(DownloadInfo info, ViewHolder myHolder){
		// The percentage is skipped when either size is zero, which avoids dividing by zero. For
		// example, 512 of 2048 bytes gives 0.25 * 100 = 25, shown as "25%"; the int cast
		// truncates, so 2047 of 2048 shows "99%".
		if( info.getDownloadSize() != 0 && info.getFileSize() != 0){
			int percentage = (int)(((double)info.getDownloadSize()/(double)info.getFileSize())*100);
			myHolder.tv_percentage.setText(percentage+"%");
		}
		String completedSize = FileUtil.formatFileSize(info.getDownloadSize())+"/"+FileUtil.formatFileSize(info.getFileSize());
		// This full-size text is applied only in the status 5 branch.
		String finish = FileUtil.formatFileSize(info.getFileSize())+"/"+FileUtil.formatFileSize(info.getFileSize());
		myHolder.tv_completedSize.setText( completedSize );
		int status = info.getDownloadStatus();
		// Statuses 0 to 3 and 6 to 8 label the button pause, and 4 and 9 label it continue; any
		// other value leaves the label unchanged.
		switch (status) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
			myHolder.tv_download.setText(context.getString(R.string.download_admin_pause));
			break;
		case 4:
		case 9:
			myHolder.tv_download.setText(context.getString(R.string.download_admin_continue));
			break;
		case 5:// 下载成功
			// These overrides make a finished row read as complete whatever download size is
			// stored.
			myHolder.tv_status.setText(context.getString(R.string.download_admin_finish));
			myHolder.tv_percentage.setText("100%");
			myHolder.tv_completedSize.setText(finish);
			myHolder.pb_pro.setProgress(info.getFileSize());
			// Type 1 gets the install label, and types 2 and 3 share the set label.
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
	
	public void finish(DownloadInfo info, ViewHolder myHolder){
		final View.OnClickListener reset = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
		final View.OnClickListener open = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
		final View.OnClickListener shart = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
	}
	
	/**
	 * Caches one row's child views so that binding a recycled row needs no findViewById calls.
	 */
	private class ViewHolder{
		ImageView img_cover;
		ProgressBar pb_pro;
		TextView tv_name;
		TextView tv_percentage;
		TextView tv_completedSize;
		TextView tv_status;
		TextView tv_download;
	}
}
