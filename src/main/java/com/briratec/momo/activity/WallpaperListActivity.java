/*
 * Lists the wallpapers of one game, whose id and name come from the intent. It loads 10 items per
 * page through CommandHelper.getGameWallpaperList and appends each reply in onBoardCast. Only
 * load-more is enabled: pull-to-refresh is switched off and onRefresh does nothing.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.WallpaperAdapter;
import com.briratec.momo.model.WallpaperModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListActivity extends ITMOBaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	public static final String WALLPAPER_GAME_ID="game_id";
	public static final String WALLPAPER_GAME_NAME="game_name";
	private String gameId;
	private String gameName;
	
	//页面标头
	private View mViewTitle;
	private LinearLayout lay_back,lay_loading;
	private TextView tv_title_name;
	//页面数据
	private XListView lv_wallpaper;
	
	private List<WallpaperModel> wallpaperList;
	private WallpaperAdapter wallpaperAdapter;
	
	/**
	 * 1-based; onLoadMore increments it before each request.
	 */
	private int pageIndex=1;
	private int pageSize=10;
	private ImageView img_logo;
	
	private AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_list);
		doInitFindView();
		doInitData();
	}
	@Override
	public void doInitFindView() {
		mViewTitle=(View) findViewById(R.id.view_wallpaper_list_title);
		tv_title_name=(TextView) findViewById(R.id.tv_title);
		lay_back=(LinearLayout) findViewById(R.id.lay_back);
		lv_wallpaper=(XListView) findViewById(R.id.lv_wallpaper);
		lay_loading=(LinearLayout) findViewById(R.id.lay_loading);
		lay_back.setVisibility(View.VISIBLE);
		tv_title_name.setVisibility(View.VISIBLE);
		lay_back.setOnClickListener(this);
	}
	@Override
	public void doInitData() {
		Intent intent=getIntent();
		gameId=intent.getStringExtra(WALLPAPER_GAME_ID);
		gameName=intent.getStringExtra(WALLPAPER_GAME_NAME);
		tv_title_name.setText(gameName);
		
		lv_wallpaper.setPullLoadEnable(true);
		// Pull-down refresh is disabled, which is why onRefresh can stay empty.
		lv_wallpaper.setPullRefreshEnable(false);
		
		lv_wallpaper.setXListViewListener(this);
		
		aq=new AQuery(this);
		wallpaperList=new ArrayList<WallpaperModel>();
		wallpaperAdapter=new WallpaperAdapter(this,wallpaperList);
		
		lv_wallpaper.setAdapter(wallpaperAdapter);
		// AQuery uses lay_loading as the progress indicator of the first request.
		aq.progress(lay_loading);
		CommandHelper.getGameWallpaperList(aq, this, pageIndex, pageSize,gameId);
		
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// The load-more footer is stopped on every reply, whatever its code.
		lv_wallpaper.stopLoadMore();
		if(what==1 && params.length>0){
			List<WallpaperModel> temp=(List<WallpaperModel>) params[0];
			System.out.println("onBoardCast==="+temp.size());
			// Each page is appended and the list is never cleared, so it grows by one page per
			// successful reply.
			wallpaperList.addAll(temp);
			wallpaperAdapter.notifyDataSetChanged();
		}
		// Both "no more data" (2) and a failed request (3) turn load-more off, and nothing in this
		// class turns it back on.
		if(what==2||what==3){
			lv_wallpaper.setPullLoadEnable(false);
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one, e.g. page 2 after the first load.
		CommandHelper.getGameWallpaperList(aq, this, ++pageIndex, pageSize, gameId);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lay_back:
			finish();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
