package com.briratec.momo.view.ninegridview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Tells a NineGridImageView how to show one image and what a tap on an image does.
 */
public abstract class NineGridImageViewAdapter<T> {

	/** Loads the image t into the image view. */
	protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

	/** The image at index of list was tapped. */
	protected void onItemImageClick(Context context, int index, List<T> list) {
	}
}
