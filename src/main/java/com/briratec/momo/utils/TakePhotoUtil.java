/*
 * Starts system activities that return an image to the calling Activity. takePhoto launches the
 * camera with a timestamp-named JPEG file in FileUtil's photo directory as the output target, and
 * openAtlas launches an image picker. Both cast the context to Activity, so it must be one, and
 * deliver their result to onActivityResult with the given request code. After a camera result the
 * caller can read localTempImageFileName to find the file the camera was told to write.
 */
package com.briratec.momo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Log;

import java.io.File;

/**
 * 图片工具
 */
public class TakePhotoUtil {

	/**
	 * Shared static state overwritten by each takePhoto call while storage is mounted, so only the
	 * latest name is kept. It stays empty until the first such call.
	 */
	public static String localTempImageFileName = "";

	/**
	 * 打开摄像头，取得照片
	 * 
	 * @param context
	 */
	public static void takePhoto(Context context, int requestcode) {
		// Without mounted external storage no camera intent is sent, and localTempImageFileName
		// keeps its previous value.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// If no camera app exists, the exception is ignored and nothing starts, even though
			// the file name was already updated.
			try {
				// The name comes from milliseconds since the epoch, so a timestamp of 1234 gives
				// 1234.JPEG, and two calls in the same millisecond would share a name.
				localTempImageFileName = String.valueOf((System
						.currentTimeMillis())) + ".JPEG";
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(FileUtil.getPhotoUpPath(context),
						localTempImageFileName);
				Log.d("lcb", f.getPath().toString());
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// The camera app writes the full image to this file URI instead of returning it in
				// the result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				((Activity) context).startActivityForResult(intent, requestcode);
			} catch (ActivityNotFoundException ex) {
			}
		}
		// 对标题进行操作
		AlignmentSpan span = new AlignmentSpan.Standard(
				Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		// Dialog标题
		String dTitle = "请选择图片";
		spannable.append(dTitle);
		spannable.setSpan(span, 0, dTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_size, 0, dTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void openAtlas(Context context, int requestcode) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		// Any image MIME type may be picked, and the chosen content URI comes back in the result
		// intent's data.
		intent.setType("image/*");// 选择图片
		((Activity) context).startActivityForResult(intent, requestcode);
	}
}
