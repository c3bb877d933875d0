/*
 * Lists wallpaper downloads in one row layout that holds two panels. The finished panel is shown
 * for status 5 and the in-progress panel for the other listed statuses. getView recycles rows
 * through ViewHolder and hides both panels. It then lets initFinish or initDefault fill the
 * visible panel and attach new click listeners tied to that row's DownloadInfo. The finished panel
 * sets the downloaded file as wallpaper, opens it in LookWallpagerActivity or cancels it; the
 * in-progress panel shows progress through initView and sends pause or continue requests to
 * DownloadService, prompting first when Wi-Fi-only downloading is on and the device is off Wi-Fi.
 * In both panels, tapping the row opens or closes a delete panel.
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
import com.briratec.momo.activity.LookWallpagerActivity;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.ITMOWallpaper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;

import java.io.File;
import java.util.List;

public class DownloadAdminWallpaperAdapter extends BaseAdapter{

	 /**
	  * Backing list read directly by getCount and getView; it is held by reference, so changes the
	  * caller makes to it show on the next getView call.
	  */
	 private List<DownloadInfo> downloadInfo; 
	 private LayoutInflater inflater;
	 private Context context;
	 
	public DownloadAdminWallpaperAdapter(Context context,
			List<DownloadInfo> downloadInfo) {
		this.context = context;
		this.downloadInfo = downloadInfo;
		inflater = (LayoutInflater) context.getSystemService(Context.
			LAYOUT_INFLATER_SERVICE);  
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return downloadInfo == null ? 0: downloadInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call rebuilds the row from this item, and the listeners attached below replace
		// those left by the row's previous item, since a view keeps only one click listener.
		final DownloadInfo info = downloadInfo.get(position);  
		 final ViewHolder myHolder;
	        // Only a fresh row is inflated and searched for its views; a recycled row reuses the
	        // holder stored in its tag.
	        if (convertView == null) {  
	        	
	        	myHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.item_download_admin_wallpaper, null);
	            //完成后的布局
	            myHolder.ll_downloaded = convertView.findViewById(R.id.ll_downloaded);
	            myHolder.ll_downloaded_delete = convertView.findViewById(R.id.ll_downloaded_delete);
	            myHolder.img_downloaded_cover = (ImageView) convertView.findViewById(R.id.img_downloaded_cover);
	            myHolder.tv_downloaded_name = (TextView) convertView.findViewById(R.id.tv_downloaded_name);
	            myHolder.tv_downloaded_time = (TextView) convertView.findViewById(R.id.tv_downloaded_time);
	            myHolder.tv_downloaded_size = (TextView) convertView.findViewById(R.id.tv_downloaded_size);
	            myHolder.tv_downloaded_download = (TextView) convertView.findViewById(R.id.tv_downloaded_download);
	            myHolder.tv_downloaded_look = (TextView) convertView.findViewById(R.id.tv_downloaded_look);
	            
	            //未完成的布局
	            myHolder.ll_downloading  = convertView.findViewById(R.id.ll_downloading);
	            myHolder.ll_downloading_delete = convertView.findViewById(R.id.ll_downloading_delete);
	    
	            myHolder.img_downloading_cover = (ImageView) convertView.findViewById(R.id.img_downloading_cover);
	            myHolder.tv_downloading_name = (TextView) convertView.findViewById(R.id.tv_downloading_name);
	            myHolder.pb_downloading_pro = (ProgressBar) convertView.findViewById(R.id.pb_downloading_pro);
	            myHolder.tv_downloading_completedSize = (TextView) convertView.findViewById(R.id.tv_downloading_completedSize);
	            myHolder.tv_downloading_download = (TextView) convertView.findViewById(R.id.tv_downloading_download);
	            myHolder.tv_downloading_percentage = (TextView) convertView.findViewById(R.id.tv_downloading_percentage);
	            convertView.setTag(myHolder);  
	        } else {  
	        	myHolder = (ViewHolder) convertView.getTag(); 
	        }  
	        // Both panels start hidden so a recycled row never keeps the layout of its previous
	        // item; a status outside 0 to 9 leaves the row with neither panel visible.
	        myHolder.ll_downloaded.setVisibility(View.GONE);
            myHolder.ll_downloading.setVisibility(View.GONE);
            // The delete panels are closed only when the row now shows another download, so the
            // once-a-second refresh does not close a panel the user just opened.
            String downloadPath = info.getDownloadData().getDownloadPath();
            if (myHolder.boundPath == null || !myHolder.boundPath.equals(downloadPath)) {
                myHolder.ll_downloaded_delete.setVisibility(View.GONE);
                myHolder.ll_downloading_delete.setVisibility(View.GONE);
                myHolder.boundPath = downloadPath;
            }
            
       // 状态5为已完成，其余为未完成
       switch (info.getDownloadStatus()) {
	   // Status 5 uses the finished panel, while 0 to 4 and 6 to 9 use the in-progress panel; for
	   // example status 4 shows the in-progress panel with the continue label set in initView.
	   case 0:
	   case 1:
	   case 2:
	   case 3:
	   case 4:
	   case 6:
	   case 7:
	   case 8:
	   case 9:
		   myHolder.ll_downloading.setVisibility(View.VISIBLE);
		   initDefault(myHolder,info);
		   break;
	   case 5:
		   myHolder.ll_downloaded.setVisibility(View.VISIBLE);
		   initFinish(myHolder,info);
		   break;
	} 
       return convertView;
	}
	
	/*
	 * 已经完成的
	 */
	public void initFinish(final ViewHolder holder,final DownloadInfo info ){
		
		//封面
		PhotoUtil.displayImage(info.getDownloadData().getDownloadImagePath(),holder.img_downloaded_cover);
		//名字
		holder.tv_downloaded_name.setText(info.getDownloadData().getDownloadName());
		//大小
		holder.tv_downloaded_time.setText(FileUtil.formatFileSize(info.getFileSize()));
		//时间
		holder.tv_downloaded_size.setText("");
		
	
		//设置
		View.OnClickListener setWallpaper = new View.OnClickListener() {
			public void onClick(View v) {
				// The file location is looked up from the download DAO by download path; a null
				// directory or name becomes an empty string so the File can still be built, and
				// the exists check then chooses between setting the wallpaper and the missing-file
				// toast.
				String path=DownloadService.getDownloadDao().getFileDir(info.getDownloadData().getDownloadPath());
				if(path==null){path="";};
				String name=DownloadService.getDownloadDao().getFileName(info.getDownloadData().getDownloadPath());
				if(name==null){name="";};
				File file = new File(path,name);
			
				if (file.exists()){
		
					//设置壁纸
					ITMOWallpaper.setWallpaper(context, file);
					//提示设置成功
					String result = context.getString(R.string.wallpaper_intercalate);
					Toast.makeText(context, result, Toast.LENGTH_LONG).show();
				} else {
					DialogHelper.showToast(context, context.getString(R.string.download_no_file));
				}
			}
		};
		
		//查看大图
		View.OnClickListener lookWallpaper = new View.OnClickListener() {
			public void onClick(View v) {
				// The activity receives the download path itself under the imagePath extra, not
				// the local file location that setWallpaper resolves.
				String path=info.getDownloadData().getDownloadPath();
				Intent intent = new Intent(context, LookWallpagerActivity.class);
				intent.putExtra("imagePath", path);
				context.startActivity(intent);
				
			}
		};
		
		//删除
		View.OnClickListener deleteRing = new View.OnClickListener() {
			public void onClick(View v){
				System.out.println("ED  onClick=====deleteRing");
				holder.ll_downloaded_delete.setVisibility(View.GONE);
				DownloadHelper.cancleDownload(context,info.getDownloadData());
				
			}
		};
		
		/**
		 * 显示/隐藏删除按钮
		 */
		View.OnClickListener show_hide = new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the row opens or closes the delete panel; getView closes it again only
				// when the row is rebound to a different download path.
				if(holder.ll_downloaded_delete.getVisibility()==View.GONE){
					holder.ll_downloaded_delete.setVisibility(View.VISIBLE);
					System.out.println("ED  onClick=====View.VISIBLE");
				}else{
					holder.ll_downloaded_delete.setVisibility(View.GONE);
					System.out.println("ED  onClick=====View.GONE");
				}
				
			}
		};
		

		/**
		 * 绑定事件
		 */
		holder.ll_downloaded.setOnClickListener(show_hide);
		// Every bind gives these views new listeners, so each click acts on the info passed to
		// this call.
		holder.tv_downloaded_download.setOnClickListener(setWallpaper);
		holder.tv_downloaded_look.setOnClickListener(lookWallpaper);
		holder.ll_downloaded_delete.setOnClickListener(deleteRing);
	}
	

	
	/**
	 * 下载状态为默认
	 */
	public void initDefault(final ViewHolder holder, final DownloadInfo info) {
		//封面
		PhotoUtil.displayImage(info.getDownloadData().getDownloadImagePath(),holder.img_downloading_cover);
		//名字
		holder.tv_downloading_name.setText(info.getDownloadData().getDownloadName());
		//进度条
		holder.pb_downloading_pro.setMax(info.getFileSize());
		// The bar's max is the total file size, so progress is the raw byte count downloaded, e.g.
		// 300 of 1200 fills a quarter of the bar.
		holder.pb_downloading_pro.setProgress(info.getDownloadSize());
		
		//初始化View
		initView(info ,holder);
		// This is read after initView sets the label, so it holds this item's label.
		final String text = holder.tv_downloading_download.getText().toString();
		
		//暂停，继续
		View.OnClickListener clickListener = new View.OnClickListener() {
			// The request goes straight to the service when on Wi-Fi, when the Wi-Fi lock
			// preference is off, or when the label reads pause, so a pause click never prompts;
			// otherwise a tip dialog asks first.
			public void onClick(View v) {
				if(NetWorkUtil.isNetWorkWifi(context) || !PreferencesUtil.getWifiLock() ||
						context.getString(R.string.download_admin_pause).equals(text)){
					
					Intent pauseOrContinueService = new Intent(context, DownloadService.class);
					Bundle pauseOrContinueBundle = new Bundle();
					// The same extras, the download data plus operation 103, are sent whether the
					// label reads pause or continue.
					pauseOrContinueBundle.putSerializable("downloadData", info.getDownloadData());
					pauseOrContinueBundle.putInt("download_operation", 103);
					pauseOrContinueService.putExtras(pauseOrContinueBundle);
					context.startService(pauseOrContinueService);
				}else{
					// 非WiFi且开启了仅WiFi下载时先弹窗提示
					DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
						
						@Override
						public void onBoardCast(int which) {
							// Only answers 1 or 2 from the dialog send the request; any other
							// value drops the click.
							if (which == 1 || which == 2) {
							
								Intent pauseOrContinueService = new Intent(context, DownloadService.class);
								Bundle pauseOrContinueBundle = new Bundle();
								pauseOrContinueBundle.putSerializable("downloadData", info.getDownloadData());
								pauseOrContinueBundle.putInt("download_operation", 103);
								pauseOrContinueService.putExtras(pauseOrContinueBundle);
								context.startService(pauseOrContinueService);
							}
						}
					});
				}
			}
		};
		holder.tv_downloading_download.setOnClickListener(clickListener);
		
		// 删除
		View.OnClickListener deleteRing = new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("ING  onClick=====deleteRing");
				holder.ll_downloading_delete.setVisibility(View.GONE);
				DownloadHelper.cancleDownload(context, info.getDownloadData());
			}
		};
		
		// 显示/隐藏删除按钮
		View.OnClickListener show_hide = new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle as the finished panel, acting on the in-progress delete panel.
				if(holder.ll_downloading_delete.getVisibility()==View.GONE){
					holder.ll_downloading_delete.setVisibility(View.VISIBLE);
					System.out.println("ING  onClick=====View.VISIBLE");
				}else{
					holder.ll_downloading_delete.setVisibility(View.GONE);
					System.out.println("ING  onClick=====View.GONE");
				}
			}
		};
		
		holder.ll_downloading.setOnClickListener(show_hide);
		holder.ll_downloading_delete.setOnClickListener(deleteRing);
	
	}
	
	/**
	 * 初始化View
	 */
	public void initView(DownloadInfo info , ViewHolder myHolder) {
		// 计算下载进度
		if (info.getDownloadSize() != 0 && info.getFileSize() != 0) {
			// Integer percent of bytes received, truncated: 750 of 1000 gives 0.75 times 100,
			// shown as 75%. When either size is 0 the division is skipped and the percentage text
			// keeps its previous value.
			int percentage = (int) (((double) info.getDownloadSize() / (double) info.getFileSize()) * 100.0);

			myHolder.tv_downloading_percentage.setText(percentage + "%");
		}

		String completedSize = FileUtil.formatFileSize(info.getDownloadSize())+ "/"
				+ FileUtil.formatFileSize(info.getFileSize());
		
		String finish = FileUtil.formatFileSize(info.getFileSize())+ "/"+
						FileUtil.formatFileSize(info.getFileSize());

		myHolder.tv_downloading_completedSize.setText(completedSize);
		
		// Status 0 to 3 and 6 to 8 label the button pause, and 4 and 9 label it continue;
		// initDefault reads this label back to decide whether a click needs the Wi-Fi prompt.
		switch (info.getDownloadStatus()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
			myHolder.tv_downloading_download.setText(context.getString(R.string.download_admin_pause));
			break;
		case 4:
		case 9:
			myHolder.tv_downloading_download.setText(context.getString(R.string.download_admin_continue));
			break;
		case 5://完成
			myHolder.tv_downloading_percentage.setText("100%");
			myHolder.tv_downloading_completedSize.setText(finish);
			myHolder.pb_downloading_pro.setProgress(info.getFileSize());
			break;
		}
	} 
	
	/**
	 * ViewHolder
	 */
	public class ViewHolder {
	    /**
	     * Views are looked up once per inflated row and kept in its tag; the downloaded fields
	     * belong to the finished panel and the downloading fields to the in-progress panel.
	     */
	    ImageView  img_downloaded_cover,img_downloading_cover;
	    TextView tv_downloaded_download,tv_downloaded_look;
	    TextView tv_downloaded_name,tv_downloaded_time,tv_downloaded_size,
	    	tv_downloading_completedSize,tv_downloading_download,
	    	tv_downloading_name,tv_downloading_percentage;
	    ProgressBar pb_downloading_pro;
	    public View ll_downloaded,ll_downloaded_delete,ll_downloading,ll_downloading_delete;
	    /**
	     * Download path the row was last bound to; getView compares it to decide whether the
	     * delete panels must close.
	     */
	    String boundPath;
	   
	}

}
