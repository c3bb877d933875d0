/*
 * Walks a first-run user through five guide images shown one at a time in a single ImageView, each
 * decoded at screen size and kept in mBitmaps. Each tap on the image advances imgIndex, and
 * reaching the last image reveals img_go and disables further taps. goAPPIndex clears the guidance
 * flag and opens the main screen, and onDestroy recycles every bitmap that was kept.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.MyFileUtil;
import com.briratec.momo.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次进入app，导航页。
 */
public class NavigationActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	private ImageView img_nav;

	private ImageView img_go;

	//导航图片
	private int[] imgIds = new int[] { R.drawable.icon_nav_1,
			R.drawable.icon_nav_2, R.drawable.icon_nav_3,
			R.drawable.icon_nav_4, R.drawable.icon_nav_5 };

	/**
	 * Index into imgIds of the image on screen; it only grows, from 0 up to 4.
	 */
	private int imgIndex = 0;
	
	//导航图片的尺寸
	private int width, height;

	/** 
	 * 记录导航图片的引用
	 */
	private List<Bitmap> mBitmaps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);

		width = CommonUtil.getWidth(this);
		height = CommonUtil.getHeight(this);

		mBitmaps = new ArrayList<Bitmap>();

		img_nav = (ImageView) findViewById(R.id.id_img_nav);
		img_nav.setOnClickListener(this);
		Bitmap bmp = MyFileUtil.getSmallBitmap(this, imgIds[imgIndex], width,
				height);
		img_nav.setImageBitmap(bmp);
		mBitmaps.add(bmp);

		img_go = (ImageView) findViewById(R.id.id_img_go);
		// 修改img_go距离底部的间距
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img_go
				.getLayoutParams();
		// Places img_go one fifth of the screen height above the bottom, e.g. 384 px on a 1920 px
		// tall screen.
		imgParams.bottomMargin = CommonUtil.getHeight(this) / 5;
		img_go.setLayoutParams(imgParams);
	}

	@Override
	public void onClick(View v) {

		if (v == img_nav) {
			// Taps after the last image change nothing; by then the view is also disabled.
			if (imgIndex < imgIds.length - 1) {
				imgIndex++;

				Bitmap bmp = MyFileUtil.getSmallBitmap(this,
						imgIds[imgIndex], width, height);
				img_nav.setImageBitmap(bmp);
				mBitmaps.add(bmp);
				
				if (imgIndex == imgIds.length - 1) {
					img_go.setVisibility(View.VISIBLE);
					img_nav.setEnabled(false);
				}
			}
		}
	}

	/**
	 * 进入APP首页
	 * 
	 * @param v
	 */
	public void goAPPIndex(View v) {
		// 设置APP指南界面只显示一次的标志
		PreferencesUtil.SetGuidance(false);
		startActivity(new Intent(this, MainActivity207.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//回收导航图片
		for(int i = 0; i < mBitmaps.size(); i ++){
			// Images replaced earlier in the sequence are still held in the list, so this loop
			// releases all of them, not just the last one shown.
			Bitmap bmp = mBitmaps.get(i);
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
		}
		mBitmaps = null;
	}
}
