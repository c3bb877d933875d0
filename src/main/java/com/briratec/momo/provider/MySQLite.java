/*
 * SQLiteOpenHelper for GSSource.db, which holds one table with an integer primary key and a text
 * name column, both named by GSSources.GSSource.
 */
package com.briratec.momo.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLite extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "GSSource.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "GSSource";

	public MySQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + GSSources.GSSource._ID
				+ " INTEGER PRIMARY KEY,"
				+ GSSources.GSSource.SOURCENAME + " TEXT" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and all its rows, then recreates it empty through onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
