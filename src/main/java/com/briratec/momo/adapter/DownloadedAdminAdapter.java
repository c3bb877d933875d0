/*
 * Lists downloads of any type in a single row layout showing name, cover, progress bar and a
 * status line, and wires one action button per row. getView recycles rows through ViewHolder and
 * fills them from the DownloadInfo at that position. initView then sets the percentage and size
 * text, plus a button label that depends on status and, once finished, on download type. Every
 * click sends the download data to DownloadService. For a finished item it also acts on the local
 * file by installing it, opening a dialog for it, or setting it as wallpaper.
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

public class DownloadedAdminAdapter extends BaseAdapter{

	 private List<DownloadInfo> downloadInfo; 
	 private LayoutInflater inflater;
	 private Context context;
	 
	public DownloadedAdminAdapter(Context context,
			List<DownloadInfo> downloadInfo) {
		this.context = context;
		this.downloadInfo = downloadInfo;
		inflater = (LayoutInflater) context.getSystemService(Context.
			LAYOUT_INFLATER_SERVICE);  
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return downloadInfo == null ? 0: downloadInfo.size();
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
		final DownloadInfo info = downloadInfo.get(position);  
		 final ViewHolder myHolder;
	        // Only a fresh row is inflated; a recycled row reuses the holder kept in its tag.
	        if (convertView == null) {  
	        	myHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.item_download_admin, null);  
	            myHolder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);  
	            myHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);  
	            myHolder.pb_pro = (ProgressBar)convertView.findViewById(R.id.pb_pro);  
	            myHolder.tv_completedSize = (TextView)convertView.findViewById(R.id.tv_completedSize);  
	            myHolder.tv_download = (TextView)convertView.findViewById(R.id.tv_download);  
	            myHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);  
	            myHolder.tv_percentage =(TextView)convertView.findViewById(R.id.tv_percentage);
	            convertView.setTag(myHolder);  
	        } else {  
	        	myHolder = (ViewHolder) convertView.getTag(); 
	        }  
	       myHolder.tv_name.setText(info.getDownloadData().getDownloadName());
	       // Max is the file size, so progress is the raw downloaded byte count.
	       myHolder.pb_pro.setMax(info.getFileSize());
	       myHolder.pb_pro.setProgress(info.getDownloadSize());
	       // Status text comes from the item's progress info; initView replaces it with the finish
	       // string for status 5.
	       myHolder.tv_status.setText(info.getProgressInfo());
	       PhotoUtil.displayImage(info.getDownloadData().getDownloadImagePath(),myHolder.img_cover);
	        
	       //初始化View
	       initView(info ,myHolder);
	        
	       //暂停，继续
	       View.OnClickListener clickListener = new View.OnClickListener() {
				// The service request with operation 103 goes out on every click, before the
				// finished case is handled.
				public void onClick(View v) {
					Intent pauseOrContinueService = new Intent(context, DownloadService.class);
					Bundle pauseOrContinueBundle = new Bundle();
					pauseOrContinueBundle.putSerializable("downloadData", info.getDownloadData());
					pauseOrContinueBundle.putInt("download_operation", 103);
					pauseOrContinueService.putExtras(pauseOrContinueBundle);
					context.startService(pauseOrContinueService);
					
					// Status is read when the click happens, not at bind time; only status 5 at
					// that moment leads to the file actions, and other statuses only send the
					// service request.
					switch (info.getDownloadStatus()) {
					case 5://完成
						// Directory and name come from the download DAO by download path; nulls
						// become empty strings so the File can be built, and each type branch does
						// nothing when the file does not exist.
						String path=DownloadService.getDownloadDao().getFileDir(info.getDownloadData().getDownloadPath());
						if(path==null){path="";};
						String name=DownloadService.getDownloadDao().getFileName(info.getDownloadData().getDownloadPath());
						if(name==null){name="";};
						File file = new File(path,name);
						
						// Type 1 installs the file, type 2 opens MyDialog with a RingModel whose
						// url is the download path, and type 3 sets the wallpaper and shows a
						// toast; any other type does nothing.
						switch (info.getDownloadData().getDownloadType()) {
						case 1://APK
							if (file.exists())
								CommonUtil.installApk(context, file);//安装
							break;
						case 2://mp3铃声
							if (file.exists()){
								RingModel ringModel = new RingModel();
								ringModel.setUrl(info.getDownloadData().getDownloadPath());
								MyDialog dialog = new MyDialog(context);
								dialog.setRingModel(ringModel);
								dialog.show();
							}
							break;
						case 3://图片
							if (file.exists()){
								ITMOWallpaper.setWallpaper(context, file);
								String result = context.getString(R.string.wallpaper_intercalate);
								Toast.makeText(context, result, Toast.LENGTH_LONG).show();
							}
							break;
						}
						break;
					}
				}
			};
			// A new listener replaces the one left by the row's previous item, so the click uses
			// this call's info.
			myHolder.tv_download.setOnClickListener(clickListener);
	        return convertView;
	}
	
	/**
	 * 初始化View
	 */
	public void initView(DownloadInfo info , ViewHolder myHolder) {
		// 计算下载进度
		if (info.getDownloadSize() != 0 && info.getFileSize() != 0) {
			// Truncated integer percent, e.g. 333 of 1000 bytes gives 33.3 and shows 33%; when
			// either size is 0 the text keeps its previous value.
			int percentage = (int) (((double) info.getDownloadSize() / (double) info
					.getFileSize()) * 100.0);

			myHolder.tv_percentage.setText(percentage + "%");
		}

		String completedSize = FileUtil.formatFileSize(info.getDownloadSize())+ "/"
				+ FileUtil.formatFileSize(info.getFileSize());
		
		String finish = FileUtil.formatFileSize(info.getFileSize())+ "/"+
						FileUtil.formatFileSize(info.getFileSize());

		myHolder.tv_completedSize.setText(completedSize);
		
		// Status 0 to 3 and 6 to 8 show pause, and 4 and 9 show continue. Status 5 shows the
		// finished state with a full bar, and any other status leaves the button label as it was.
		switch (info.getDownloadStatus()) {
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
		case 5://完成
			myHolder.tv_status.setText(context.getString(R.string.download_admin_finish));
			myHolder.tv_percentage.setText("100%");
			myHolder.tv_completedSize.setText(finish);
			myHolder.pb_pro.setProgress(info.getFileSize());
			
			// 按下载类型设置按钮文字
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
	
	public void finish(DownloadInfo info , ViewHolder myHolder) {
		
		View.OnClickListener deleteListener = new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		};
		
		View.OnClickListener lookListener = new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		};
		
		View.OnClickListener setListener = new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		};
		
		
	}
	
	
	/**
	 * Child views found once per inflated row and stored in its tag, so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder {  
	    ImageView  img_cover;  
	    TextView tv_download;  
	    TextView tv_name,tv_status,tv_completedSize,tv_percentage;  
	    ProgressBar pb_pro;  
	  
	}

}
