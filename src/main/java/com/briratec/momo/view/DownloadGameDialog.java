/*
 * Dialog that offers a game download button and a cancel icon, and forwards each click to a
 * listener. The one-argument constructor uses the MyDialog theme, while the other takes any theme.
 * The layout and views are bound in onCreate. Neither click dismisses the dialog here, so the
 * listener has to close it if it should go away.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.briratec.momo.R;

public class DownloadGameDialog extends Dialog implements View.OnClickListener {

	private Button mButtonDownload;
	private ImageView mImageCancel;
	/**
	 * When it is null, both clicks do nothing.
	 */
	private OnDownloadClickListener mOnDownloadClickListener;
	private Context context;
	
	public DownloadGameDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public DownloadGameDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_game);
		initViews();
	}
	
	/**
	 * Public, but it only works after setContentView, because the lookups search the dialog's
	 * content.
	 */
	public void initViews() {
		mImageCancel = (ImageView) findViewById(R.id.iv_cancel);
		mButtonDownload = (Button) findViewById(R.id.btn_download_game);
		
		mImageCancel.setOnClickListener(this);
		mButtonDownload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_cancel:
				// Unlike the other dialogs, this one does not call dismiss, so it stays on screen
				// until the listener closes it.
				if (mOnDownloadClickListener != null) {
					mOnDownloadClickListener.cancel();
				}
				break;
	
			case R.id.btn_download_game:
				if (mOnDownloadClickListener != null) {
					mOnDownloadClickListener.download();
				}
				break;
	
			default:
				break;
		}
	}
	
	public interface OnDownloadClickListener {
		public void cancel();
		public void download();
	}

	public void setOnDownloadClickListener(
			OnDownloadClickListener onDownloadClickListener) {
		this.mOnDownloadClickListener = onDownloadClickListener;
	}
}
