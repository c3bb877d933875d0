/*
 * Callback for a dialog's two buttons, each receiving the clicked dialog.
 */
package com.briratec.momo.https;

import android.content.DialogInterface;

public interface OnDialogCilckListener {
	public void onOkClick(DialogInterface dialog);
	public void onCancelClick(DialogInterface dialog);
}
