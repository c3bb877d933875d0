/*
 * Shows and hides the soft keyboard for an EditText through InputMethodManager.
 */
package com.briratec.momo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtils {

	/** 打开软键盘 **/
	public static void openKeybord(EditText editText, Context context) {
		// The field takes focus first because the keyboard is shown for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 关闭软键盘 **/
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is keyed by the field's window token rather than the field itself; flag 0 adds no
		// conditions.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
