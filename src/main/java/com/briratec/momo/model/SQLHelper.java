/*
 * Opens channel.db through SQLiteOpenHelper, which calls onCreate the first time the database is
 * used and onUpgrade when VERSION rises above the stored version. The column-name constants are
 * public so other code can build queries with exactly the same spelling as the table definition.
 */
package com.briratec.momo.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database of channel lists: one row per channel, in the order it was saved.
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "channel.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ROW_ID = "_id";
	public static final String ID = "id";
	public static final String NICKNAME = "nickname";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";
	public static final String CONTENT = "content";
	public static final String CHANNEL = "channel";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " (" + ROW_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER, " + NICKNAME + " TEXT, "
				+ NAME + " TEXT, " + ORDERID + " INTEGER, " + SELECTED + " INTEGER, " + CONTENT
				+ " TEXT, " + CHANNEL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and rebuilds it empty, so every saved channel row is lost
		// when VERSION goes from 1 to 2.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
		onCreate(db);
	}
}
