/*
 * Turns a ring file into a system default sound. The three public methods differ only in the
 * RingtoneManager type they pass to setDefault, which registers the file with the media store and
 * hands the resulting address to RingtoneManager. Every failure is only printed, so callers get no
 * result and cannot rely on the change having happened.
 */
package com.briratec.momo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Makes a downloaded ring the phone's ringtone, notification sound or alarm (view/MyDialog).
 * Changing the default sounds needs the WRITE_SETTINGS permission; without it nothing changes.
 */
public class ITMORingtone {

	/** 设为来电铃声 */
	public static void setRingtone(Context context, File file) {
		setDefault(context, file, RingtoneManager.TYPE_RINGTONE);
	}

	/** 设为通知铃声 */
	public static void setNotification(Context context, File file) {
		setDefault(context, file, RingtoneManager.TYPE_NOTIFICATION);
	}

	/** 设为闹钟铃声 */
	public static void setAlarm(Context context, File file) {
		setDefault(context, file, RingtoneManager.TYPE_ALARM);
	}

	/**
	 * Enters the file in the media store, flagged for the given use, and makes that entry the
	 * default sound of the type. An entry left from an earlier call for the same file is
	 * replaced. Where the media store takes no entry for the file (it refuses files in the
	 * app's own folders), the file's own address becomes the default.
	 */
	private static void setDefault(Context context, File file, int type) {
		Uri ringUri = null;
		try {
			String path = file.getAbsolutePath();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			values.put(MediaStore.MediaColumns.TITLE, file.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			// Only the flag matching type is set true; the other two are stored as false.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
					type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			ContentResolver resolver = context.getContentResolver();
			// The audio table is picked from the path, internal or external storage.
			Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
			// Removing any row with the same path first keeps repeated calls from piling up
			// entries for one file.
			resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			ringUri = resolver.insert(table, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ringUri is still null both when insert gives null and when any step above throws.
		if (ringUri == null) {
			ringUri = Uri.fromFile(file);
		}
		try {
			// Without the WRITE_SETTINGS permission this throws, and the exception is only
			// printed.
			RingtoneManager.setActualDefaultRingtoneUri(context, type, ringUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
