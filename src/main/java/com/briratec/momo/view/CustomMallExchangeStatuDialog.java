/*
 * Status dialog shown after a mall exchange. It offers a text for checking the record and a close
 * icon. The layout is inflated and wired in initDialog before setContentView, and the window is
 * centred at four fifths of the screen width. Either click dismisses the dialog and then calls
 * cheakRecord or cancel on the registered listener.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;

public class CustomMallExchangeStatuDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null. Clicks then only close the dialog.
	 */
	private OnPicturesClickListener mOnPicturesClickListener;

	private View dialog_layout;
	private TextView tv_cheak;
	private ImageView img_close;

	public CustomMallExchangeStatuDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initDialog();

		setContentView(dialog_layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// A screen 720 px wide gives 720 * 4 / 5 = 576 px.
		params.width = getScreenWidth(context) * 4 / 5;
		window.setAttributes(params);
	}

	private void initDialog() {
		dialog_layout = inflater.inflate(R.layout.dialog_mall_exchange_status, null);
		// The view is looked up in the status layout, so its id refers to a view of
		// dialog_mall_exchange_status.
		tv_cheak = (TextView) dialog_layout.findViewById(R.id.tv_dialog_exchange_comfirm_ok);
		img_close = (ImageView) dialog_layout.findViewById(R.id.img_dialog_exchange_status_close);
		img_close.setOnClickListener(this);
		tv_cheak.setOnClickListener(this);
	}

	private static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public interface OnPicturesClickListener {
		public void cheakRecord();
		public void cancel();
	}

	public void setmOnPicturesClickListener(
			OnPicturesClickListener onPicturesListener) {
		this.mOnPicturesClickListener = onPicturesListener;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so any click closes the dialog even when no listener is set.
		this.dismiss();
		if (v == tv_cheak) {
			if (mOnPicturesClickListener != null) {
				mOnPicturesClickListener.cheakRecord();
			}
		} else if (v == img_close) {
			if (mOnPicturesClickListener != null) {
				mOnPicturesClickListener.cancel();
			}
		}
	}
}
