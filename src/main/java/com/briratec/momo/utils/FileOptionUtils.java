/*
 * Sizes and empties cache folders: getDirSizeByLong adds up file lengths through the whole tree,
 * byte2FitMemorySize turns a total into a short label, and deleteFilesInDir empties a tree
 * bottom-up while keeping the top folder. The methods share no state and may be called in any
 * order.
 */
package com.briratec.momo.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Cache directory sizes and clearing (the settings screen's "clear cache").
 */
public class FileOptionUtils {

	/**
	 * Total size in bytes of the files under dirPath, sub-folders included; 0 for a missing path.
	 */
	public static long getDirSizeByLong(String dirPath) {
		if (dirPath == null) {
			return 0;
		}
		return getSize(new File(dirPath));
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null when a folder cannot be read, and such a folder then counts as 0
		// bytes instead of failing.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * A byte count in the largest fitting unit, at most two decimals: 512 gives "512B",
	 * 1536 gives "1.5KB", 4194304 gives "4MB".
	 */
	public static String byte2FitMemorySize(long byteNum) {
		DecimalFormat format = new DecimalFormat("0.##");
		if (byteNum < 1024) {
			return byteNum + "B";
		} else if (byteNum < 1024L * 1024) {
			return format.format(byteNum / 1024d) + "KB";
		} else if (byteNum < 1024L * 1024 * 1024) {
			return format.format(byteNum / (1024d * 1024)) + "MB";
		} else {
			return format.format(byteNum / (1024d * 1024 * 1024)) + "GB";
		}
	}

	/**
	 * Deletes everything inside dirPath and keeps the folder itself. True when all is gone, also
	 * when the folder does not exist; false when dirPath is no folder or something stays.
	 */
	public static boolean deleteFilesInDir(String dirPath) {
		if (dirPath == null) {
			return false;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			return true;
		}
		if (!dir.isDirectory()) {
			return false;
		}
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// A sub-folder is emptied first because File.delete fails on a folder that still
				// has children; a failure deeper down clears ok, but the loop still tries every
				// other entry.
				if (f.isDirectory() && !deleteFilesInDir(f.getPath())) {
					ok = false;
				}
				if (!f.delete()) {
					ok = false;
				}
			}
		}
		return ok;
	}
}
