/*
 * Defines and creates the SQLite database that stores download records in the file_download table.
 * The column names are public constants, so code that builds queries can use the same strings as
 * the schema. onCreate builds the table from those constants. onUpgrade rebuilds it from scratch
 * whenever the stored version is lower than DATABASE_VERSION.
 */
package com.briratec.momo.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which deletes
     * every stored download row.
     */
    public static final int DATABASE_VERSION = 7;
    public static final String DATABASE_NAME = "download";
    public static final String DOWNLOAD_TABLE = "file_download";
    /**
     * The _id name follows the Android convention that CursorAdapter and similar classes expect
     * for the row id.
     */
    public static final String DB_ID = "_id";
    public static final String DOWNLOAD_ID = "downloadId";
    public static final String DOWNLOAD_NAME = "downloadName";
    public static final String GAME_TYPE = "gameType";
    public static final String DOWNLOAD_TYPE = "downloadType";
    public static final String MID = "mid";
    public static final String DOWNLOAD_SIZE = "downloadSize";
    public static final String DOWNLOAD_PATH = "downloadPath";
    public static final String DOWNLOAD_VERSION = "downloadVersion";
    public static final String DOWNLOAD_PACKAGE = "downloadPackage";
    public static final String DOWNLOAD_IMAGE_PATH = "downloadImagePath";
    public static final String DOWNLOAD_DATA_PATH = "downloadDataPath";
    public static final String THREAD_ID = "threadid";
    public static final String STATUS = "status";
    public static final String DOWN_LENGTH = "downlength";
    public static final String FILE_SIZE = "filesize";
    public static final String FILE_DIR = "filedir";
    public static final String FILE_NAME = "filename";
    public static final String CREATE_TIME = "createtime";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //下载表
        StringBuilder builder = new StringBuilder();
        // IF NOT EXISTS makes a repeated call harmless, and onUpgrade calls this right after
        // dropping the table. SQLite does not enforce the VARCHAR lengths; they only set text
        // affinity.
        builder.append("CREATE TABLE IF NOT EXISTS ").append(DOWNLOAD_TABLE).append(" (")
                .append(DB_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(DOWNLOAD_ID).append(" VARCHAR(50),")
                .append(DOWNLOAD_NAME).append(" VARCHAR(50),")
                .append(GAME_TYPE).append(" VARCHAR(50),")
                .append(MID).append(" VARCHAR(50),")
                .append(DOWNLOAD_TYPE).append(" INTEGER,")
                .append(DOWNLOAD_SIZE).append(" VARCHAR(20),")
                .append(DOWNLOAD_PATH).append(" VARCHAR(100),")
                .append(DOWNLOAD_VERSION).append(" VARCHAR(20),")
                .append(DOWNLOAD_PACKAGE).append(" VARCHAR(50),")
                .append(DOWNLOAD_IMAGE_PATH).append(" VARCHAR(100),")
                .append(DOWNLOAD_DATA_PATH).append(" VARCHAR(100),")
                .append(THREAD_ID).append(" INTEGER,")
                .append(STATUS).append(" INTEGER,")
                .append(DOWN_LENGTH).append(" INTEGER,")
                .append(FILE_SIZE).append(" INTEGER,")
                .append(FILE_DIR).append(" VARCHAR(150),")
                .append(FILE_NAME).append(" VARCHAR(50),")
                .append(CREATE_TIME).append(" VARCHAR(50))");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Dropping rather than altering means no data survives an upgrade; oldV and newV are not
        // read, so every upgrade path does the same thing.
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE);
        onCreate(db);
    }
}
