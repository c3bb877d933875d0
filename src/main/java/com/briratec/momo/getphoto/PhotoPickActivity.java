/*
 * Lets the user pick up to nine pictures from the device's media store, or take a new photo. On
 * start it copies Bimp.drr and asks for the read permission. It then queries jpeg and png paths on
 * a background thread, groups them by parent directory and shows the largest group in a grid
 * through MyAdapter. The bottom button opens a popup to switch folders. The selection lives in the
 * shared Bimp.drr. "Done" and a successful camera result finish with RESULT_OK, while back puts
 * the copy back.
 */
package com.briratec.momo.getphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.Bimp;
import com.briratec.momo.utils.BitMapHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.TakePhotoUtil;
import com.briratec.momo.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选图片：从系统媒体库读出所有图片，按文件夹分组，默认显示图片最多的文件夹（第一个格子是拍照），
 * 底部可切换文件夹。选中的图片完整路径放在 Bimp.drr 里（getphoto/MyAdapter 负责勾选，最多 9 张）；
 * 点“完成”或拍照后返回 RESULT_OK，返回键则撤销这次的选择。
 */
public class PhotoPickActivity extends ITMOBaseActivity implements View.OnClickListener {
	/** 拍照的请求码，与 MyAdapter 里 TakePhotoUtil.takePhoto(context, 0) 一致 */
	private static final int REQUEST_CAMERA = 0;
	/**
	 * Only a result with this code and a grant loads the pictures.
	 */
	private static final int REQUEST_PERMISSION = 1;
	/**
	 * The cap is given to the adapter and also checked before a camera photo is added.
	 */
	private static final int MAX_NUM = 9;

	private LinearLayout title_photo_pick, ll_back;
	private TextView tv_title, tv_title_right;
	private GridView mGirdView;
	private LinearLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mImageCount;
	private PopupWindow mDirPopup;

	/**
	 * A new adapter replaces this one every time showFolder runs.
	 */
	private MyAdapter mAdapter;
	/** 图片所在的文件夹，按读到的先后顺序 */
	private List<ImageFolder> mFolders = new ArrayList<ImageFolder>();
	/** 进入时的选择，返回键时恢复 */
	private List<String> drrBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pick);
		// This is a copy, not the same list, so picks made on this screen do not change it and
		// onBackPressed can restore from it.
		drrBefore = new ArrayList<String>(Bimp.drr);
		doInitFindView();
		// Views must be found first, because getImages and showFolder write to mGirdView,
		// mChooseDir and mImageCount.
		doInitData();
	}

	@Override
	public void doInitFindView() {
		title_photo_pick = (LinearLayout) findViewById(R.id.title_photo_pick);
		title_photo_pick.setBackgroundColor(UIUtils.getThemeColor());
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mBottomLy = (LinearLayout) findViewById(R.id.id_bottom_ly);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		tv_title.setText("选择图片");
		ll_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		mChooseDir.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		// From API 33 images are read under READ_MEDIA_IMAGES, and below that under
		// READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			getImages();
		} else {
			// The answer arrives in onRequestPermissionsResult, which then loads the images or
			// shows the empty grid.
			ActivityCompat.requestPermissions(this, new String[] { permission }, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults can be empty when the request is interrupted, so its length is checked
		// before index 0.
		if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			getImages();
		} else {
			// When permission is refused the grid still shows, with only the camera cell and a
			// count of 0.
			showFolder(null);
		}
	}

	/**
	 * 在后台线程读媒体库里的 jpg/png，按所在文件夹分组，读完回到主线程显示图片最多的文件夹
	 */
	private void getImages() {
		showProgressDialog("正在加载...");
		// The handler is bound to the main looper, so the result is applied on the UI thread even
		// though the query runs on a worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ImageFolder> folders = queryFolders();
				handler.post(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						// mFolders is only replaced here, on the main thread, where FolderAdapter
						// and the click handlers also read it.
						mFolders = folders;
						ImageFolder biggest = null;
						for (ImageFolder folder : mFolders) {
							// The strict > keeps the earlier folder on a tie. If A and B both hold
							// 5 pictures, A stays, and A is the folder whose newest picture came
							// first in the date order.
							if (biggest == null || folder.names.size() > biggest.names.size()) {
								biggest = folder;
							}
						}
						// biggest is null when no pictures were found, which gives the camera-only
						// grid.
						showFolder(biggest);
					}
				});
			}
		}).start();
	}

	private List<ImageFolder> queryFolders() {
		// A LinkedHashMap keeps folders in the order they are first met. Rows come newest first,
		// so folders are ordered by their newest picture.
		Map<String, ImageFolder> folders = new LinkedHashMap<String, ImageFolder>();
		// Only the DATA column is asked for, so getString(0) is the file path. The two
		// placeholders take the jpeg and png MIME types.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the map empty, so an empty list is returned.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path == null) {
						continue;
					}
					File parent = new File(path).getParentFile();
					if (parent == null) {
						continue;
					}
					String dir = parent.getAbsolutePath();
					ImageFolder folder = folders.get(dir);
					if (folder == null) {
						// The first path met for a folder is its newest picture, and FolderAdapter
						// shows it as the folder's thumbnail.
						folder = new ImageFolder(dir, parent.getName(), path);
						folders.put(dir, folder);
					}
					// names holds bare file names. showFolder passes the folder's dir to MyAdapter
					// alongside them.
					folder.names.add(new File(path).getName());
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageFolder>(folders.values());
	}

	/** 在格子里显示一个文件夹的图片；null 时只有拍照格子 */
	private void showFolder(ImageFolder folder) {
		// A null folder gives an empty list and an empty dir, so only the camera cell shows.
		List<String> names = folder == null ? new ArrayList<String>() : folder.names;
		String dir = folder == null ? "" : folder.dir;
		mAdapter = new MyAdapter(this, names, R.layout.grid_item, dir);
		mAdapter.setMaxPickNum(MAX_NUM);
		mGirdView.setAdapter(mAdapter);
		mChooseDir.setText(folder == null ? "" : folder.name);
		// The count is names.size(), so the camera cell is not counted.
		mImageCount.setText(names.size() + "张");
	}

	/** 底部“文件夹”按钮：弹出文件夹列表，点一个就显示它的图片 */
	private void showDirPopup() {
		// The popup is built once and reused. Its adapter reads mFolders each time it draws.
		if (mDirPopup == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
			ListView listDir = (ListView) view.findViewById(R.id.id_list_dir);
			listDir.setAdapter(new FolderAdapter());
			listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows of FolderAdapter are mFolders in the same order, so the row position
					// indexes mFolders directly.
					showFolder(mFolders.get(position));
					mDirPopup.dismiss();
				}
			});
			// The height is 60% of the screen height, so 1920 pixels give 1152. Passing true makes
			// the popup focusable.
			mDirPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (getResources().getDisplayMetrics().heightPixels * 0.6), true);
			// A touch outside the popup dismisses it.
			mDirPopup.setOutsideTouchable(true);
		}
		// The popup is anchored to the bottom and lifted by the bottom bar's height, so it sits
		// just above the bar.
		mDirPopup.showAtLocation(mBottomLy, android.view.Gravity.BOTTOM, 0, mBottomLy.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			// No intent data is sent. The caller reads the picks from Bimp.drr.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.id_choose_dir:
			// Before loading ends, or when there are no pictures, the button does nothing.
			if (mFolders.size() > 0) {
				showDirPopup();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The list is cleared and refilled in place rather than replaced, so every holder of
		// Bimp.drr sees the restored picks.
		Bimp.drr.clear();
		Bimp.drr.addAll(drrBefore);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍好的照片存在 TakePhotoUtil 记下的文件名里
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			// The photo is looked for under the upload folder from FileUtil, with the file name
			// TakePhotoUtil last recorded.
			String path = FileUtil.getPhotoUpPath(this) + "/" + TakePhotoUtil.localTempImageFileName;
			// The photo is added only while fewer than 9 pictures are picked and only if the file
			// exists. With 9 already picked it is dropped.
			if (Bimp.drr.size() < MAX_NUM && new File(path).exists()) {
				Bimp.drr.add(path);
			}
			// The screen closes with RESULT_OK even when the photo was not added.
			setResult(RESULT_OK);
			finish();
		}
	}

	/** 一个图片文件夹：路径、名字、第一张图和其中图片的文件名 */
	static class ImageFolder {
		final String dir;
		final String name;
		final String firstImagePath;
		/**
		 * The list starts empty and queryFolders fills it after the folder is created.
		 */
		final List<String> names = new ArrayList<String>();

		ImageFolder(String dir, String name, String firstImagePath) {
			this.dir = dir;
			this.name = name;
			this.firstImagePath = firstImagePath;
		}
	}

	/**
	 * Lists one row per folder, straight from mFolders: thumbnail, name and picture count.
	 */
	private class FolderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFolders.size();
		}

		@Override
		public Object getItem(int position) {
			return mFolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a missing row view is inflated. The child views are looked up again on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoPickActivity.this).inflate(R.layout.list_dir_item,
						parent, false);
			}
			ImageFolder folder = mFolders.get(position);
			BitMapHelper.showLocalImg(folder.firstImagePath,
					(ImageView) convertView.findViewById(R.id.id_dir_item_image));
			((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(folder.name);
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(folder.names.size() + "张");
			return convertView;
		}
	}
}
