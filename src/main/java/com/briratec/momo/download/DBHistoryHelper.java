/*
 * Creates a small SQLite database with one history table of type and name text values, and drops
 * and rebuilds that table on any version upgrade.
 */
package com.briratec.momo.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHistoryHelper extends SQLiteOpenHelper {

    public static final int VERSION = 3;
    public static final String DATABASE = "DBHistory";
    public static final String HISTORY = "history";
    public static final String _ID = "_id";
    public static final String TYPE = "type";
    public static final String NAME = "name";

    public DBHistoryHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(HISTORY).append(" (")
                .append(_ID).append(" INTEGER PRIMARY KEY,")
                .append(TYPE).append(" VARCHAR(100),")
                .append(NAME).append(" VARCHAR(100))");

        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored history row is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY);
        onCreate(db);
    }

}
