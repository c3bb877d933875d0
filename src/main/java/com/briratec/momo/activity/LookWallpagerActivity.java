/*
 * Shows the downloaded wallpapers in a swipeable pager and opens at the one that matches the
 * imagePath extra. doInitData turns that extra into a local file path through the download DAO. It
 * then lists the downloaded paths of type 3, reverses them and finds the start page by exact
 * string match. The previous and next buttons move the pager one page, clamped at both ends, and
 * onPageSelected shows each button only when a page exists on that side.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameDetailsImagePagerAdapter;
import com.briratec.momo.download.DownloadDao;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class LookWallpagerActivity extends ITMOBaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ViewPager vp_wallpager_image;
	private View pre;
	private View next;
	private List<String> imagePathList;
	private List<DownloadInfo> list;
	private GameDetailsImagePagerAdapter pagerAdapter;
	private String imagePath;
	private TextView tv_title;
	private LinearLayout lay_back;
	private Context context;
	private PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_wallpager);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		pre = findViewById(R.id.activity_wallpaper_detail_pre);
		next = findViewById(R.id.activity_wallpaper_detail_next);
		vp_wallpager_image = (ViewPager) findViewById(R.id.vp_wallpager_image);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.admin_wallpaper));
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		pre.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		context = this;
		imagePath = getIntent().getStringExtra("imagePath");
		DownloadDao downloadDao = DownloadService.getDownloadDao();
		// The path is built as directory, slash, name so that it can equal an entry of the
		// downloaded path list, which indexOf compares with equals.
		String filePath = downloadDao.getFileDir(imagePath) + "/" + downloadDao.getFileName(imagePath);
		List<String> tempList = DownloadHelper.getDownloadedPathList(context, 3);
		// newest downloads first
		imagePathList = new ArrayList<String>();
		for (int i = tempList.size()-1; i >= 0; i--) {
			imagePathList.add(tempList.get(i));
		}
		pagerAdapter = new GameDetailsImagePagerAdapter(this, imagePathList);
		vp_wallpager_image.setAdapter(pagerAdapter);
		vp_wallpager_image.setOnPageChangeListener(this);
		int index = imagePathList.indexOf(filePath);
		vp_wallpager_image.setCurrentItem(index);
		// Sets the buttons for the start page: at index 0 there is no previous page, and when
		// there is only one image there is no next page either.
		if (index == 0) {
			pre.setVisibility(View.GONE);
			if (imagePathList.size() == 1) {
				next.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_wallpaper_detail_pre:
			// Clamped at 0, so tapping previous on the first page keeps the pager where it is.
			int pre = vp_wallpager_image.getCurrentItem() - 1;
			if (pre < 0) {
				pre = 0;
			}
			vp_wallpager_image.setCurrentItem(pre);
			break;
		case R.id.activity_wallpaper_detail_next:
			int next = vp_wallpager_image.getCurrentItem() + 1;
			// This is the last valid index. For example, with 3 images and page 2 shown, next
			// becomes 3 and is clamped back to 2.
			int end = imagePathList.size() - 1;
			if (next > end) {
				next = end;
			}
			vp_wallpager_image.setCurrentItem(next);
			break;
		case R.id.lay_back:
			finish();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int page, float arg1, int arg2) {
	}

	private int position;

	@Override
	public void onPageSelected(int page) {
		// Page 0 is checked first. In a one-image list, page 0 is also the last page, so the size
		// check here hides next and the last-page branch is never reached.
		if (page == 0) {
			pre.setVisibility(View.GONE);
			next.setVisibility(imagePathList.size() > 1 ? View.VISIBLE : View.GONE);
		} else if (page == imagePathList.size() - 1) {
			pre.setVisibility(View.VISIBLE);
			next.setVisibility(View.GONE);
		} else {
			pre.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
		}
		position = page;
	}
}
