/*
 * Gives every folder and file the app writes a fixed place under one root: external app storage
 * when mounted, internal storage otherwise. Folders are created on first request, so callers get
 * paths whose folder already exists. Avatar photos, post photos, update packages, downloads and
 * obb data each get their own folder, while pictures for upload are written to a temporary folder
 * that deleteDir later removes whole. The rest are small helpers for deleting, size labels and
 * stripping HTML.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;

import com.briratec.momo.ITMOAppliaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件与目录：更新包、下载、头像照片、上传图片的保存位置，以及删除和大小格式化
 */
public class FileUtil {

	/** 头像：拍照的原图 **/
	private static final String PICTURE_NAME = "picture.jpg";
	/** 头像：相册裁剪后的图 **/
	private static final String PHOTO_NAME = "photo.jpg";

	/**
	 * 应用的根目录：有 SD 卡时用外部存储的应用目录，否则用内部存储
	 */
	private static File getRootDir(Context context) {
		File dir = null;
		if (isExistSDcard()) {
			dir = context.getExternalFilesDir(null);
		}
		// getExternalFilesDir can still give null when storage is mounted but unusable, so
		// internal storage is the fallback in both cases.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir;
	}

	private static String getDir(Context context, String name) {
		// Every folder getter goes through here, so each returned path already has its folder; a
		// failed mkdirs is not reported and the path comes back anyway.
		File dir = new File(getRootDir(context), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** 创建头像照片目录 **/
	public static void init(Context context) {
		getDir(context, "photo");
	}

	/** 是否有 SD 卡 **/
	public static boolean isExistSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean isFileExists(File file) {
		return file != null && file.exists();
	}

	/** 更新包目录，以 / 结尾 **/
	public static String getUpdatePath(Context context) {
		// Callers append the file name directly, hence the trailing slash.
		return getDir(context, "update") + "/";
	}

	/** 下载文件目录 **/
	public static String getFileDownloadPath(Context context) {
		return getDir(context, "download");
	}

	/**
	 * 游戏数据包（obb）目录：Android/obb/包名；文件名由下载器按版本给出
	 */
	public static String getGameDataPath(Context context, String version,
			String packageName) {
		File dir;
		// With storage mounted the folder lies in the shared Android/obb tree, not under the app's
		// root; without it, an obb folder under the app root takes its place.
		if (isExistSDcard()) {
			dir = new File(Environment.getExternalStorageDirectory(),
					"Android/obb/" + packageName);
		} else {
			dir = new File(getRootDir(context), "obb/" + packageName);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** 拍照原图的 Uri 字符串 **/
	public static String getPicturePath(Context context) {
		// Same file as getPicturePaths, with the file scheme in front so it can be parsed as a
		// Uri.
		return "file://" + getPicturePaths(context);
	}

	/** 拍照原图的路径 **/
	public static String getPicturePaths(Context context) {
		return getDir(context, "photo") + "/" + PICTURE_NAME;
	}

	/** 裁剪后头像的 Uri 字符串 **/
	public static String getPhotoPath(Context context) {
		return "file://" + getPhotoPaths(context);
	}

	/** 裁剪后头像的路径 **/
	public static String getPhotoPaths(Context context) {
		return getDir(context, "photo") + "/" + PHOTO_NAME;
	}

	/** 发帖时拍照的目录 **/
	public static String getPhotoUpPath(Context context) {
		return getDir(context, "photo_up");
	}

	/** 上传前压缩的图片的临时目录 **/
	private static File getUploadTempDir(Context context) {
		return new File(getRootDir(context), "upload_temp");
	}

	/**
	 * 把图片存成 jpg，放到上传临时目录
	 * 
	 * @param name
	 *            文件名（不含扩展名）
	 */
	public static File saveBitmap(Context context, Bitmap bitmap, String name)
			throws IOException {
		File dir = getUploadTempDir(context);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Writes JPEG at quality 90, overwriting any file with the same name; close runs in
			// finally so the file handle is released even when compress or flush throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/** 删除上传临时目录 **/
	public static void deleteDir() {
		// Takes the application instance, so callers need no Context of their own.
		deleteFile(getUploadTempDir(ITMOAppliaction.getInstance()));
	}

	/** 删除目录下的所有文件（缓存的详情数据），目录本身保留 **/
	public static void deleteDetailFile(String dirPath) {
		// listFiles gives null for a missing path or a plain file, and then nothing is deleted.
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				deleteFile(file);
			}
		}
	}

	/** 删除文件；目录连同其内容一起删除 **/
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete refuses a non-empty folder; for a plain file
		// listFiles is null and the file is deleted directly. Failures are not reported.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			deleteFile(new File(path));
		}
	}

	/**
	 * 文件大小，如 512B、1.50KB、2.00MB
	 */
	public static String formatFileSize(int size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Always shows two decimals: 2560 gives "2.50KB", 1048576 gives "1.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}

	/** 去掉 HTML 标签，只留文字 **/
	public static String guoHtml(String html) {
		if (html == null) {
			return "";
		}
		// fromHtml also turns entities into characters; trim drops the whitespace and line breaks
		// that block tags leave at the ends, so "<p>Hi</p>" gives "Hi".
		return Html.fromHtml(html).toString().trim();
	}
}
