/*
 * Shows a swipeable pager of wallpapers and lets the user download the current one, or download it
 * and set it as the device wallpaper. Data comes either from a network request by id (reply code 1
 * in onBoardCast) or from a serialized model in the intent, and both paths end in initPagerView,
 * which fixes wallpaperList and the current wallpaperModel. Downloads go through DownloadHelper
 * with this activity as the callback. The isSetPic and isdownPic flags and downloadPath, set
 * before each download, decide what onBoardCast and setWallpaper do when a finished file is
 * reported.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.WallpaperPagerAdapter;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.model.WallpaperDetailModel;
import com.briratec.momo.model.WallpaperModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.ITMOWallpaper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.hunk.HunkViewPager;

import java.io.File;
import java.util.List;

public class WallpaperDetailActivity extends ITMOBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	//页面标头
	private View mViewTitle;
	private View lay_loading,next,pre;
	private LinearLayout lay_back,action_bar_layer;
	private TextView tv_title_name;
	
	private TextView tv_intercalate,tv_download;
	private HunkViewPager vp_wallpaper;
	private RelativeLayout rl_set_wallpaper;
	
	/**
	 * Filled only by initPagerView. onPageSelected and the next-arrow handling index into it.
	 */
	private List<WallpaperModel> wallpaperList;
	private WallpaperPagerAdapter wallpaperPager;
	/**
	 * The wallpaper that the download and set buttons act on; onPageSelected keeps it matched to
	 * the visible page.
	 */
	private WallpaperModel wallpaperModel;
	
	private Context context;
	/**
	 * Path of the latest download request. Finish reports are compared with it so that another
	 * download does not trigger setWallpaper.
	 */
	private String downloadPath;
	
	/**
	 * Each button sets exactly one of these two flags to true and the other to false before
	 * downloading.
	 */
	private boolean isdownPic=false;
	private boolean isSetPic=false;
	
	
	private int position;
	
	public static final String WALLPAPER_ID="wallpaper_ID"; 
	public static final String WALLPAPER_POSITION="wallpaper_position";
	public static final String WALLPAPER_MODEL="wallpaper_model"; 
	
	
	/**
	 * Starts as an empty instance so the field is non-null before any data arrives.
	 */
	private WallpaperDetailModel wallpaperDetailModel=new WallpaperDetailModel();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		setContentView(R.layout.activity_wallpaper_detail);
		mViewTitle = findViewById(R.id.view_wallpaper_detail_title);
		tv_title_name = (TextView) mViewTitle.findViewById(R.id.tv_title);
		lay_back=(LinearLayout) findViewById(R.id.lay_back);
		action_bar_layer=(LinearLayout) findViewById(R.id.action_bar_layer);
		lay_loading=(View) findViewById(R.id.lay_loading);
		tv_title_name.setVisibility(View.VISIBLE);
		lay_back.setVisibility(View.VISIBLE);
		
		tv_intercalate=(TextView) findViewById(R.id.tv_intercalate);
		tv_download=(TextView) findViewById(R.id.tv_download);
		
		rl_set_wallpaper=(RelativeLayout) findViewById(R.id.rl_set_wallpaper);
		pre=(View) findViewById(R.id.activity_wallpaper_detail_pre);
		next=(View) findViewById(R.id.activity_wallpaper_detail_next);
		vp_wallpaper=(HunkViewPager) findViewById(R.id.vp_wallpaper);
		lay_back.setOnClickListener(this);
		vp_wallpaper.setOnPageChangeListener(this);
		tv_intercalate.setOnClickListener(this);
		tv_download.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		context=WallpaperDetailActivity.this;
		isdownPic=false;
		isSetPic=false;
		
		// Drawable alpha ranges from 0 to 255, so 100 makes both button backgrounds
		// semi-transparent.
		tv_intercalate.getBackground().setAlpha(100);
		tv_download.getBackground().setAlpha(100);
		Intent intent=getIntent();
		String id=intent.getStringExtra(WALLPAPER_ID);
		position=intent.getIntExtra(WALLPAPER_POSITION, 0);
		// A non-empty id fetches page 1 with size 100, and loading is hidden when the reply
		// arrives. Otherwise the model from the intent is shown straight away.
		if(id!=null&&!"".equals(id)){
			AQuery aq=new AQuery(this);
			CommandHelper.getWallpaperDetail(aq, this,1, 100, id);
		}else{
			wallpaperDetailModel=(WallpaperDetailModel) intent.getSerializableExtra(WALLPAPER_MODEL);
			position=intent.getIntExtra(WALLPAPER_POSITION, 0);
			initPagerView();
			lay_loading.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lay_back:
			finish();
			break;
			//下载
		case R.id.tv_download:
			// On a non-Wi-Fi network with the Wi-Fi lock preference on, the download waits for the
			// dialog. Dialog results 1 or 2 start it, and the return skips the immediate download
			// below.
			if(!NetWorkUtil.isNetWorkWifi(context)&&PreferencesUtil.getWifiLock()){
				DialogHelper.showTipDialog(context,(context.getString(R.string.sure_to_down_the_app)), new IDialog() {
					
					@Override
					public void onBoardCast(int what) {
						if(what==1||what==2){
							isSetPic=false;
							isdownPic=true;
							DownloadData downloadDatas=DownloadHelper.initDownloadData(wallpaperModel);
							downloadPath=downloadDatas.getDownloadPath();
							DownloadHelper.download(context, downloadDatas, WallpaperDetailActivity.this);
						}
					}
				});
				return;
			}
			isSetPic=false;
			isdownPic=true;
			// The download request is built from the selected wallpaper, and its path is kept so
			// the finish report can be matched.
			DownloadData downloadDatas=DownloadHelper.initDownloadData(wallpaperModel);
			downloadPath=downloadDatas.getDownloadPath();
			DownloadHelper.download(context, downloadDatas, WallpaperDetailActivity.this);
			break;
			//前一个
		case R.id.activity_wallpaper_detail_pre:
			// Clamped to 0 so the pager never receives a negative index.
			int pre=vp_wallpaper.getCurrentItem()-1;
			if(pre<0){
				pre=0;
			}
			vp_wallpaper.setCurrentItem(pre);
			break;
			//后一个
		case R.id.activity_wallpaper_detail_next:
			// Clamped to the last index of wallpaperList.
			int next=vp_wallpaper.getCurrentItem()+1;
			int end=wallpaperList.size()-1;
			if(next>end){
				next=end;
			}
			vp_wallpaper.setCurrentItem(next);
			break;
			//设置
		case R.id.tv_intercalate:
			// Same Wi-Fi confirmation as the download button, but the flags mark the download as
			// one to set as wallpaper.
			if(!NetWorkUtil.isNetWorkWifi(context)&&PreferencesUtil.getWifiLock()){
				DialogHelper.showTipDialog(context,(context.getString(R.string.sure_to_down_the_app)), new IDialog() {
					
					@Override
					public void onBoardCast(int what) {
						if(what==1||what==2){
							isSetPic=true;
							isdownPic=false;
							DownloadData downloadDatas=DownloadHelper.initDownloadData(wallpaperModel);
							downloadPath=downloadDatas.getDownloadPath();
							DownloadHelper.download(context, downloadDatas, WallpaperDetailActivity.this);
						}
					}
				});
				return;
			}
			isSetPic=true;
			isdownPic=false;
			DownloadData downloadDatase=DownloadHelper.initDownloadData(wallpaperModel);
			downloadPath=downloadDatase.getDownloadPath();
			DownloadHelper.download(context, downloadDatase, WallpaperDetailActivity.this);
			break;
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		if(what==1&&params.length>0){//获取壁纸展示列表信息
			
			// params[1] is the page index of the reply. Only page 1 builds the pager, so later
			// replies do not rebuild it.
			int pagerIndex=(Integer) params[1];
			if(1==pagerIndex){
				wallpaperDetailModel=(WallpaperDetailModel) params[0];
				initPagerView();
			}
		}
		//下载成功
		if(what==100&&params.length>0&&params[0].equals("action_download_finish")&&downloadPath!=null&&params[1]!=null){
			String url=(String) params[1];
			if(downloadPath.equals(url)){
				setWallpaper(downloadPath);
			}
		}
		// Code 1002 passes a path in params[0] straight to setWallpaper, without the downloadPath
		// comparison.
		if(what==1002&&params.length>0){
			setWallpaper((String) params[0]);
		}
		
		if(what==1001){
			DialogHelper.showToast(context, R.string.download_loading);
		}
	}
	
	public void setWallpaper(String downloadPath){
		// The file location is looked up in the download DAO by path. Null directory or name
		// values become empty strings so the File constructor always receives strings.
		String fileDir=DownloadService.getDownloadDao().getFileDir(downloadPath);
		fileDir=fileDir==null?"":fileDir;
		String fileName=DownloadService.getDownloadDao().getFileName(downloadPath);
		fileName=fileName==null?"":fileName;
		File file=new File(fileDir,fileName);
		// If the file is missing, nothing happens and no toast is shown.
		if(file.exists()){
			// The flags choose the action: set the wallpaper and then toast through the handler
			// (100), or only toast that the download is done (200).
			if(isSetPic){
				ITMOWallpaper.setWallpaper(this, file);
				myHandler.sendEmptyMessage(100);
			}else if(isdownPic){
				myHandler.sendEmptyMessage(200);
			}
		}
	}
	
	private void initPagerView(){
		wallpaperList=wallpaperDetailModel.getDataList();
		// The position taken from the intent indexes the list (position 3 selects the fourth
		// wallpaper), so it must be below the list size.
		wallpaperModel=wallpaperList.get(position);
		System.out.println("URL: "+wallpaperModel.getUrl());
		tv_title_name.setText(wallpaperDetailModel.getName());
		wallpaperPager=new WallpaperPagerAdapter(this, wallpaperList);
		vp_wallpaper.setAdapter(wallpaperPager);
		vp_wallpaper.setCurrentItem(position);
		// The arrow that points past an end of the list is hidden.
		if(position==0){
			pre.setVisibility(View.GONE);
		}else if(position==wallpaperList.size()-1){
			next.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		if(arg0==0){
			pre.setVisibility(View.GONE);
		}else if(arg0==wallpaperList.size()-1){
			next.setVisibility(View.GONE);
		}else{
			pre.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
		}
		// position and wallpaperModel follow the selected page, so the buttons always act on the
		// wallpaper being shown.
		position=arg0;
		wallpaperModel=wallpaperList.get(position);
	}
	
	
	
	/**
	 * Created on the activity's thread, so toasts requested by setWallpaper (codes 100 and 200)
	 * are shown there.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==100){
				DialogHelper.showToast(context, R.string.wallpaper_intercalate);
			}else if(msg.what==200){
				DialogHelper.showToast(context, R.string.wallpaper_download);
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics page tracking, paired with the call in onPause.
		StatService.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
