/*
 * Dialog that lets the user take a photo or pick one from the album. Unlike the mall dialogs, it
 * sets its layout and window width in onCreate, so its views exist only once the dialog has been
 * created by showing it. A click is sent to the listener method that matches the view id, and the
 * dialog is then always dismissed.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.briratec.momo.R;
import com.briratec.momo.utils.CommonUtil;

public class CustomTakePhotoDialog extends Dialog implements View.OnClickListener {

	private Context context;
	/**
	 * Receives takePhotos or photoAlbum. When it is null, a click only closes the dialog.
	 */
	private OnPicturesClickListener mOnPicturesClickListener;
	private LinearLayout ly_photoPick;
	private LinearLayout ly_photoTake;

	public CustomTakePhotoDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_icon);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// The width is four fifths of CommonUtil.getWidth. A value of 1080 gives 864.
		params.width = CommonUtil.getWidth(context) * 4 / 5;
		window.setAttributes(params);
		// This call must follow setContentView, since findViewById searches the content just set.
		initDialog();
	}

	private void initDialog() {
		ly_photoPick = (LinearLayout) findViewById(R.id.ly_dialog_photo_select);
		ly_photoTake = (LinearLayout) findViewById(R.id.ly_dialog_photo_take);
		ly_photoPick.setOnClickListener(this);
		ly_photoTake.setOnClickListener(this);
	}

	public interface OnPicturesClickListener {
		public void takePhotos();
		public void photoAlbum();
	}

	public void setmOnPicturesClickListener(
			OnPicturesClickListener onPicturesListener) {
		this.mOnPicturesClickListener = onPicturesListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_dialog_photo_take:
			if (mOnPicturesClickListener != null) {
				mOnPicturesClickListener.takePhotos();
			}
			break;
		case R.id.ly_dialog_photo_select:
			if (mOnPicturesClickListener != null) {
				mOnPicturesClickListener.photoAlbum();
			}
			break;
		default:
			break;
		}
		// Runs after either choice and for unknown ids too, so the dialog always closes on a
		// click.
		dismiss();
	}
}
