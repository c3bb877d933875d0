/*
 * Routes image display through the Universal Image Loader singleton with placeholder options for
 * each kind of image, and offers small bitmap helpers for avatars. Every call goes through
 * getImageLoader, which uses the global loader when it is set up and otherwise asks
 * ImageLoaderUtil for one built on the application context. These methods therefore work before
 * any screen has set up the loader. clearIcon and getDiskPath act on the caches of that same
 * loader.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 图片显示（网络图片经 ImageLoaderUtil 的 ImageLoader）和位图处理
 */
public class PhotoUtil {

	/**
	 * Built on the first avatar request and reused for every later one.
	 */
	private static DisplayImageOptions userIconOptions;

	private static ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader = ImageLoaderUtil.getImageLoader(ITMOAppliaction
					.getInstance());
		}
		return loader;
	}

	/** 显示图片（图标类，方形占位图） **/
	public static void displayImage(String url, ImageView imageView) {
		getImageLoader().displayImage(url, imageView,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.icon_default_itmo));
	}

	/** 显示图片，没有占位图（背景图） **/
	public static void displayImage1(String url, ImageView imageView) {
		// Passes no options, so the loader's own defaults apply.
		getImageLoader().displayImage(url, imageView);
	}

	/** 显示广告图（宽占位图） **/
	public static void displayADImage(String url, ImageView imageView) {
		displayWidthsImage(url, imageView);
	}

	/** 显示宽图（宽占位图） **/
	public static void displayWidthsImage(String url, ImageView imageView) {
		getImageLoader().displayImage(url, imageView,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.icon_default_itmo_widthss));
	}

	/** 显示圆形的用户头像 **/
	public static void displayUserIcon(String url, ImageView imageView) {
		if (userIconOptions == null) {
			// An empty address or a failed load shows icon_itmo; the image is cached in memory and
			// on disk and drawn as a circle by CircleBitmapDisplayer.
			userIconOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.icon_itmo)
					.showImageOnFail(R.drawable.icon_itmo).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
					.build();
		}
		getImageLoader().displayImage(url, imageView, userIconOptions);
	}

	/** 加载用户头像 **/
	public static void loadPhoto(String url, ImageView imageView) {
		displayUserIcon(url, imageView);
	}

	/** 从内存和磁盘缓存中清掉旧头像，换头像后重新下载 **/
	public static void clearIcon(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		ImageLoader loader = getImageLoader();
		// Both caches must drop the entry, or displaying the same url would keep serving the old
		// picture.
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
	}

	/** 图片磁盘缓存目录 **/
	public static String getDiskPath() {
		return getImageLoader().getDiskCache().getDirectory().getPath();
	}

	/** 读出 Uri 指向的图片；读不到时为 null **/
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以省内存的方式（RGB_565）读资源图片 **/
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, so transparent parts of
		// the resource are lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/** 取中间的正方形裁成圆形；null 时为 null **/
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Example: a 300×200 bitmap gives size 200, left 50, top 0, so the middle 200×200 square
		// is cut out and masked by a circle of radius 100.
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only inside the circle just drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}
