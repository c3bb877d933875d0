/*
 * Streams one image file to WallpaperManager to set it as the wallpaper.
 */
package com.briratec.momo.utils;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Makes a downloaded picture the home screen wallpaper (needs the SET_WALLPAPER permission).
 */
public class ITMOWallpaper {

	public static void setWallpaper(Context context, File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			WallpaperManager.getInstance(context).setStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
