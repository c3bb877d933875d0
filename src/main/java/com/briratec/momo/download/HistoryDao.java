/*
 * Stores search history as rows of type and name through DBHistoryHelper. Every method locks on
 * the helper, so calls through one HistoryDao run one at a time across threads.
 */
package com.briratec.momo.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.briratec.momo.model.History;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史，存在 DBHistory 库的 history 表中
 */
public class HistoryDao {
	private DBHistoryHelper dbHelper;

	public HistoryDao(Context context) {
		dbHelper = new DBHistoryHelper(context);
	}

	/**
	 * There is no duplicate check, so inserting the same name twice stores two rows unless the
	 * caller checks isExist first.
	 */
	public void insert(History history) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBHistoryHelper.TYPE, history.getType());
			values.put(DBHistoryHelper.NAME, history.getName());
			db.insert(DBHistoryHelper.HISTORY, null, values);
		}
	}

	/**
	 * 查询是否有记录，如 isExist("select * from history where name=?", new String[]{name})
	 */
	public boolean isExist(String sql, String[] args) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The caller supplies the whole query; only whether any row matched is returned.
			Cursor cursor = db.rawQuery(sql, args);
			boolean exist = cursor.getCount() > 0;
			cursor.close();
			return exist;
		}
	}

	/**
	 * 所有记录，最近的在前
	 */
	public List<History> getAll() {
		synchronized (dbHelper) {
			List<History> list = new ArrayList<History>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Sorting by _ID descending puts the most recently inserted row first.
			Cursor cursor = db.query(DBHistoryHelper.HISTORY,
					new String[] { DBHistoryHelper.TYPE, DBHistoryHelper.NAME }, null, null, null, null,
					DBHistoryHelper._ID + " desc");
			while (cursor.moveToNext()) {
				History history = new History();
				history.setType(cursor.getString(0));
				history.setName(cursor.getString(1));
				list.add(history);
			}
			cursor.close();
			return list;
		}
	}

	public void deleteAll() {
		// Same as clearAll, with its result ignored.
		clearAll();
	}

	/**
	 * 清空记录，成功返回 true
	 */
	public boolean clearAll() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				// Deletes every row. An SQLException becomes false instead of being thrown.
				db.delete(DBHistoryHelper.HISTORY, null, null);
				return true;
			} catch (SQLException e) {
				return false;
			}
		}
	}

	public void deleteOne(String name) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Removes every row with this name, whatever its type.
			db.delete(DBHistoryHelper.HISTORY, DBHistoryHelper.NAME + "=?", new String[] { name });
		}
	}
}
