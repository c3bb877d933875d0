/*
 * Static helpers that load images into an ImageView with Picasso, using the application context.
 */
package com.briratec.momo.utils;

import android.widget.ImageView;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.squareup.picasso.Picasso;

public class BitMapHelper {

	/**
	 * 显示本地图片
	 * @param path
	 * @param view
	 */
	public static void showLocalImg(String path, ImageView view) {
		Picasso.with(ITMOAppliaction.getInstance().getApplicationContext())
				.load("file://" + path).resize(300, 300).centerCrop()
				.placeholder(R.drawable.icon_default_itmo).into(view);
	}

	/**
	 * 显示drawable图片
	 * @param id
	 * @param view
	 * @param wid
	 * @param hei
	 */
	public static void showLocalImg(int id, ImageView view, int wid, int hei) {
		// Loads the drawable resource by id, with no resize or placeholder.
		Picasso.with(ITMOAppliaction.getInstance().getApplicationContext())
				.load(id).into(view);
	}
}
