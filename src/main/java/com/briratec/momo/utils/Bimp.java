/*
 * Keeps the picked photo paths and their scaled bitmaps in static lists that outlive any one
 * screen. revitionImageSize decodes a photo in two passes: first it reads only the size, then it
 * does a power-of-two subsampled decode.
 */
package com.briratec.momo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a new topic, shared between the picker (getphoto/MyAdapter) and
 * StrategyTopicAddActivity.
 */
public class Bimp {
	/** 最大边长：缩小后的图片宽高都不超过这个值 */
	private static final int MAX_SIDE = 1000;

	/** 选中图片的完整路径 */
	public static List<String> drr = new ArrayList<String>();

	/** 缩小后的图片 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * Decodes the picture at path, halved as often as needed so that neither side exceeds
	 * 1000 px (a 4000x3000 photo comes back as 1000x750).
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight and allocates no pixels. The stream is used
		// up by it, so the file is reopened for the real decode.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// The sample size doubles until both sides fit. For example, with 2500x1200: 1 gives 2500
		// (too big), 2 gives 1250 (too big), 4 gives 625x300, so it stops at 4. If the bounds
		// could not be read, the loop never runs and sample stays 1.
		int sample = 1;
		while ((options.outWidth / sample) > MAX_SIDE
				|| (options.outHeight / sample) > MAX_SIDE) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(path));
		try {
			// BitmapFactory returns null when the file cannot be decoded, so callers can receive
			// null here.
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
