package com.briratec.momo.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.briratec.momo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 类说明: ImageLoader的全局和局部配置
 *
 */
public class ImageLoaderUtil {
	/**
	 * 全局ImageLoader配置
	 *
	 * @param context
	 *            上下文
	 * @return ImageLoader类
	 */
	public static ImageLoader getImageLoader(Context context) {
		// Disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at 100 files.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
				.Builder(context)	
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb the maximum cache size on SD card in bytes
				.diskCacheFileCount(100) // the maximum number of files  
				.build();
		// The loader is a process-wide singleton, so this configuration applies to every caller; a
		// second init keeps the first configuration.
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 全局初始化此配置
		imageLoader.init(configuration);
		return imageLoader;
	}

	/**
	 * 局部ImageLoader配置
	 *
	 *
	 * @return ImageLoader图片显示设置类
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, so transparent images
		// lose their transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)//url为空时显示
				.showImageOnFail(R.drawable.ic_launcher) //下载失败时显示
				.cacheInMemory(true)  
				.cacheOnDisk(true)//开启SDcard缓存
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * Same as the no-argument version, but imgId is the drawable shown for an empty URI or a
	 * failed load.
	 */
	public static DisplayImageOptions getDisplayImageOptions(int imgId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(imgId)//url为空时显示
				.showImageOnFail(imgId) //下载失败时显示
				.cacheInMemory(true)  
				.cacheOnDisk(true)//开启SDcard缓存
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
}
