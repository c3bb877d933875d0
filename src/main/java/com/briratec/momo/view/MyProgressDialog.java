/*
 * Keeps its own copy of the number format, fills it with two caller-supplied strings, and hands
 * the finished line to the dialog as a fixed format.
 */
package com.briratec.momo.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog whose number line can show ready-made texts (e.g. "1.2MB/5.0MB") instead of
 * the raw progress and max values: setProgressNumberString fills the number format with them.
 * May be called from a worker thread, like setProgress.
 */
public class MyProgressDialog extends ProgressDialog {

	/**
	 * volatile so that a format set on one thread is seen by setProgressNumberString on another.
	 */
	private volatile String mNumberFormat = "%1$s/%2$s";

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/** The format of the number line; its two arguments are the progress and the max. */
	@Override
	public void setProgressNumberFormat(String format) {
		mNumberFormat = format;
		super.setProgressNumberFormat(format);
	}

	/** Shows progress and max as the given texts, placed into the number format. */
	public void setProgressNumberString(String progress, String max) {
		// With the default format, "1.2MB" and "45%" give "1.2MB/45%", which is passed on as
		// "1.2MB/45%%".
		String line = String.format(mNumberFormat, progress, max);
		// the dialog formats this again with the raw numbers: keep it literal
		super.setProgressNumberFormat(line.replace("%", "%%"));
	}
}
