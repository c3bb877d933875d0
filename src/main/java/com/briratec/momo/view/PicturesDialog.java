/*
 * Shows a dialog with three choices, take a photo, pick from the album, or cancel, and forwards
 * each tap to an OnPicturesClickListener. The dialog never dismisses itself, so the listener must
 * close it, even on cancel. Until a listener is set, taps do nothing.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.briratec.momo.R;

public class PicturesDialog extends Dialog implements View.OnClickListener {

	private LinearLayout mLinearLayoutTakePhotos;
	private LinearLayout mLinearLayoutPhotoAlbum;
	private Button mButtonCancel;
	private Context context;

	/**
	 * Null until setmOnPicturesClickListener is called; each branch in onClick checks for null
	 * first.
	 */
	private OnPicturesClickListener mOnPicturesClickListener;

	public PicturesDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public PicturesDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pictures);
		initViews();
	}

	public void initViews() {
		mLinearLayoutTakePhotos = (LinearLayout) findViewById(R.id.ll_pictures_take_photos);
		mLinearLayoutPhotoAlbum = (LinearLayout) findViewById(R.id.ll_pictures_photo_album);
		mButtonCancel = (Button) findViewById(R.id.btn_pictures_cancel);
		mLinearLayoutTakePhotos.setOnClickListener(this);
		mLinearLayoutPhotoAlbum.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pictures_take_photos:
			if (mOnPicturesClickListener != null)
				mOnPicturesClickListener.takePhotos();
			break;
		case R.id.ll_pictures_photo_album:
			if (mOnPicturesClickListener != null)
				mOnPicturesClickListener.photoAlbum();
			break;
		// Cancel only calls the listener and does not dismiss, so the listener has to call
		// dismiss.
		case R.id.btn_pictures_cancel:
			if (mOnPicturesClickListener != null)
				mOnPicturesClickListener.cancel();
			break;
		default:
			break;
		}
	}

	public void setmOnPicturesClickListener(OnPicturesClickListener mOnPicturesClickListener) {
		this.mOnPicturesClickListener = mOnPicturesClickListener;
	}

	/**
	 * The dialog calls exactly one of these per tap, matching the row or button pressed.
	 */
	public interface OnPicturesClickListener {
		public void takePhotos();

		public void photoAlbum();

		public void cancel();
	}
}
