package com.briratec.momo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片文件：按需缩小解码资源图片，下载网络图片到本地
 */
public class MyFileUtil {

	/**
	 * 解码资源图片，按目标宽高取采样率，避免大图占满内存
	 */
	public static Bitmap getSmallBitmap(Context context, int resId, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId,
				options);
	}

	/**
	 * 按屏幕大小缩小解码的资源图片（用作背景）
	 */
	public static Drawable getSmallBitmapDrawable(Context context, int resId) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Bitmap bitmap = getSmallBitmap(context, resId, dm.widthPixels,
				dm.heightPixels);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 下载网络图片，压成不超过 maxKb 的 jpg 存到 SD 卡（如分享缩略图限 32KB）
	 * 
	 * @param dirName
	 *            存放的子目录
	 * @return 本地路径；图片无法解码时为 null
	 */
	public static String downloadImgUrlToSDCard(Context context, String imgUrl,
			String dirName, int maxKb) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl)
				.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		Bitmap bitmap;
		InputStream in = conn.getInputStream();
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			conn.disconnect();
		}
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, MD5.getMessageDigest(imgUrl.getBytes("UTF-8"))
				+ ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			out.writeTo(fos);
		} finally {
			fos.close();
		}
		return file.getPath();
	}
}
