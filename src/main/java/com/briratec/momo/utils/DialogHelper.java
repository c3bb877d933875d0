/*
 * Shows an OK/Cancel AlertDialog whose buttons dismiss it and then report the choice through
 * IDialog.onBoardCast as 1 or 0. It also wraps short Toasts for a string or a string resource.
 */
package com.briratec.momo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.briratec.momo.interfaces.IDialog;

/**
 * 提示对话框和 Toast
 */
public class DialogHelper {

	/** 取消 **/
	private static final int BUTTON_CANCEL = 0;
	/** 确定 **/
	private static final int BUTTON_OK = 1;

	/**
	 * 确认对话框（如非 WiFi 网络下载前询问）：确定回调 1，取消回调 0
	 */
	public static void showTipDialog(Context context, String msg,
			final IDialog dialog) {
		// The dialog stays cancelable by default, so pressing back or touching outside closes it
		// with no callback at all.
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (dialog != null) {
							dialog.onBoardCast(BUTTON_OK);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (dialog != null) {
							dialog.onBoardCast(BUTTON_CANCEL);
						}
					}
				}).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		// The resource overload throws Resources.NotFoundException for an id that does not exist.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
