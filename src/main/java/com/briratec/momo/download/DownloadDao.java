/*
 * Wraps the file_download SQLite table, which records downloads as one row per download thread,
 * keyed by the downloadPath column. Each public method takes the dbHelper monitor and opens the
 * writable database on first use when db is null. It then reads or writes the rows that match a
 * path, and closeDatabase clears db under the same lock so the next call reopens it. Per-thread
 * progress goes in through insert and updateDownloadLength and comes back through
 * getDownloadLengthData, while status, size, directory and name are set on all rows of a path at
 * once.
 */
package com.briratec.momo.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DownloadDao {
	/**
	 * Serves both as the source of the writable database and as the monitor every public method
	 * synchronizes on, so access to db is serialized through it.
	 */
	private DBHelper dbHelper;
	/**
	 * Null until the first lazy open and again after closeDatabase; each method checks it inside
	 * the lock before use.
	 */
	private SQLiteDatabase db;

	/**
	 * Only builds the helper; the database itself is opened by the first call that needs it.
	 */
	public DownloadDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Runs without taking the dbHelper lock; the other methods call it from inside their
	 * synchronized blocks, so a direct outside call is not serialized with them.
	 */
	public void openDatabase() {
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Takes the dbHelper lock and clears db, so the lazy open in other methods opens the database
	 * again.
	 */
	public void closeDatabase() {
		synchronized (dbHelper) {
			if (db != null && db.isOpen()) {
				db.close();
			}
			db = null;
		}
	}

	/**
	 * Builds a map from threadid to downlength over all rows of the path, e.g. rows (0, 1024) and
	 * (1, 2048) give {0=1024, 1=2048}; a repeated threadid keeps the last row read, and an unknown
	 * path gives an empty map.
	 */
	public Map<Integer, Integer> getDownloadLengthData(String downloadPath) {
		synchronized (dbHelper) {
			Map<Integer, Integer> data = new HashMap<Integer, Integer>();
			if (db == null)
				openDatabase();
			if (db != null) {
				// The + "" turns a null path into the text "null", which is then matched literally
				// against the column.
				Cursor cursor = db
						.query("file_download", new String[] { "threadid", "downlength" }, "downloadPath=?",
								new String[] { downloadPath + "" }, null, null, null);
				while (cursor.moveToNext()) {
					data.put(cursor.getInt(0), cursor.getInt(1));
				}
				cursor.close();
				return data;
			} else {
				return data;
			}
		}
	}

	/**
	 * Removes every row of the path, that is all its per-thread records, in one statement.
	 */
	public void delete(String downloadPath) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				db.delete("file_download", "downloadPath=?", new String[] { downloadPath });
			}
		}
	}

	/**
	 * True when at least one row has this path, whichever thread it belongs to.
	 */
	public boolean isExist(String downloadPath) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download", new String[] { "downloadPath" }, "downloadPath=?",
						new String[] { downloadPath }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();
					return true;
				} else {
					cursor.close();
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Adds a single row for one thread of a download, copying the shared columns onto it; no
	 * existing row is checked, so calling twice with the same path and thread gives two rows that
	 * later reads treat as separate.
	 */
	public void insert(DownloadData downloadData, long time, int threadId, int status, int fileSize) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("downloadId", downloadData.getDownloadId());
				values.put("downloadName", downloadData.getDownloadName());
				values.put("gameType", downloadData.getGemeType());
				values.put("mid", downloadData.getMid());
				values.put("downloadType", downloadData.getDownloadType());
				values.put("downloadSize", downloadData.getDownloadSize());
				values.put("downloadPath", downloadData.getDownloadPath());
				values.put("downloadVersion", downloadData.getDownloadVersion());
				values.put("downloadPackage", downloadData.getDownloadPackage());
				values.put("downloadImagePath", downloadData.getDownloadImagePath());
				values.put("downloadDataPath", downloadData.getDownloadDataPath());
				values.put("createtime", time);
				values.put("threadid", threadId);
				values.put("status", status);
				values.put("filesize", fileSize);

				db.insert("file_download", null, values);
			}
		}
	}

	/**
	 * Reads createtime from the first matching row as text and parses it, so a stored value that
	 * is not a decimal long makes Long.parseLong throw NumberFormatException; no row gives 0.
	 */
	public long getCreateTime(String downloadPath) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download", new String[] { "createtime" }, "downloadPath=?",
						new String[] { downloadPath + "" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					long createTime = Long.parseLong(cursor.getString(0));
					cursor.close();
					return createTime;
				} else {
					cursor.close();
					return 0;
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Sets the status on all thread rows of the path together, so getStatus and the status=5
	 * lookups see the same value whichever row they read.
	 */
	public void updateStatus(String downloadPath, int status) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("status", status);
				db.update("file_download", values, "downloadPath=?", new String[] { downloadPath + "" });
			}
		}
	}

	/**
	 * Returns the first matching row's status, or 0 when the path has no row, which cannot be told
	 * apart from a stored 0.
	 */
	public int getStatus(String downloadPath) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download", new String[] { "status" }, "downloadPath=?",
						new String[] { downloadPath + "" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int status = cursor.getInt(0);
					cursor.close();
					return status;
				} else {
					cursor.close();
					return 0;
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Like updateStatus, writes filesize to every row sharing the path.
	 */
	public void updateFileSize(String downloadPath, int fileSize) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("filesize", fileSize);
				db.update("file_download", values, "downloadPath=?", new String[] { downloadPath + "" });
			}
		}
	}

	/**
	 * Returns filesize from the first matching row, or 0 when none exists.
	 */
	public int getFileSize(String downloadPath) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download", new String[] { "filesize" }, "downloadPath=?",
						new String[] { downloadPath + "" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int downloadFileSize = cursor.getInt(0);
					cursor.close();
					return downloadFileSize;
				} else {
					cursor.close();
					return 0;
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Sets only filename on all rows of the path; filedir is left unchanged.
	 */
	public void updateFileName(String downloadPath, String fileName) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("filename", fileName);
				db.update("file_download", values, "downloadPath=?", new String[] { downloadPath + "" });
			}
		}
	}

	/**
	 * Sets filedir and filename together, the two parts getIsDownloaded joins into a File to look
	 * for the finished file.
	 */
	public void updateFileDirAndName(String downloadPath, String fileDir, String fileName) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("filedir", fileDir);
				values.put("filename", fileName);
				db.update("file_download", values, "downloadPath=?", new String[] { downloadPath + "" });
			}
		}
	}

	/**
	 * Returns filename from the first row, or an empty string when there is no row; a NULL column
	 * gives null from getString.
	 */
	public String getFileName(String downloadPath) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download", new String[] { "filename" }, "downloadPath=?",
						new String[] { downloadPath + "" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String fileName = cursor.getString(0);
					cursor.close();
					return fileName;
				} else {
					cursor.close();
					return "";
				}
			} else {
				return "";
			}
		}
	}

	/**
	 * Same lookup as getFileName, for the filedir column.
	 */
	public String getFileDir(String downloadPath) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download", new String[] { "filedir" }, "downloadPath=?",
						new String[] { downloadPath + "" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String fileDir = cursor.getString(0);
					cursor.close();
					return fileDir;
				} else {
					cursor.close();
					return "";
				}
			} else {
				return "";
			}
		}
	}

	/**
	 * Writes each thread's downlength into the row matched by both path and threadid inside one
	 * transaction, so {0=1024, 1=2048} becomes two updates that commit together.
	 */
	public void updateDownloadLength(String downloadPath, Map<Integer, Integer> map) {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				db.beginTransaction();
				try {
					// A key with no matching row updates nothing; no row is inserted for it.
					for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
						ContentValues values = new ContentValues();
						values.put("downlength", entry.getValue());
						db.update("file_download", values, "downloadPath=? and threadid=?",
								new String[] { downloadPath + "", entry.getKey() + "" });
					}
					// Reached only when every update returned without throwing; otherwise
					// endTransaction in the finally block rolls them all back.
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Collects downloadPath from every row, then removes the repeats that come from several thread
	 * rows of one download.
	 */
	public List<String> getAllFileId() {
		synchronized (dbHelper) {
			List<String> list = new ArrayList<String>();
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download", new String[] { "downloadPath" }, null, null, null,
						null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						list.add(cursor.getString(0));
					}
				}
				cursor.close();
			}
			// Going through a HashSet drops repeats but also loses the cursor order, so the
			// returned list has no defined order.
			HashSet<String> mySet = new HashSet<String>(list);
			list.clear();
			list.addAll(mySet);
			return list;
		}
	}

	/**
	 * Builds a DownloadData from the first row for the path, or returns null when there is none or
	 * the database did not open; downlength comes from that one row, not a sum over threads.
	 */
	public DownloadData getDownloadData(String downloadPath) {
		synchronized (dbHelper) {
			DownloadData downloadData = null;
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query("file_download",
						new String[] { "_id", "downloadId", "downloadName", "gameType", "mid", "downloadType",
								"downloadSize", "downloadPath", "downloadVersion", "downloadPackage",
								"downloadImagePath", "createtime", "status", "downlength", "filesize", "filedir",
								"filename", "downloadDataPath" }, "downloadPath=?",
						new String[] { downloadPath + "" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					downloadData = new DownloadData();
					// Indexes 0 to 17 follow the column array above, so adding or reordering a
					// column means changing both together.
					downloadData.setId(cursor.getInt(0));
					downloadData.setDownloadId(cursor.getString(1));
					downloadData.setDownloadName(cursor.getString(2));
					downloadData.setGemeType(cursor.getInt(3));
					downloadData.setMid(cursor.getInt(4));
					downloadData.setDownloadType(cursor.getInt(5));
					downloadData.setDownloadSize(cursor.getString(6));
					downloadData.setDownloadPath(cursor.getString(7));
					downloadData.setDownloadVersion(cursor.getString(8));
					downloadData.setDownloadPackage(cursor.getString(9));
					downloadData.setDownloadImagePath(cursor.getString(10));
					downloadData.setCreateTime(Long.parseLong(cursor.getString(11)));
					downloadData.setStatus(cursor.getInt(12));
					downloadData.setDownLength(cursor.getInt(13));
					downloadData.setFileSize(cursor.getInt(14));
					downloadData.setFileDir(cursor.getString(15));
					downloadData.setFileName(cursor.getString(16));
					downloadData.setDownloadDataPath(cursor.getString(17));
					cursor.close();
				} else {
					cursor.close();
				}
			}
			return downloadData;
		}
	}

	/**
	 * True when some row for the path has status 5 and the file named by filedir and filename
	 * exists on disk.
	 */
	public boolean getIsDownloaded(String downloadPath) {
		synchronized (dbHelper) {
			boolean downloaded = false;
			if (db == null)
				openDatabase();
			// isExist, getFileDir and getFileName take the same dbHelper monitor again, which Java
			// allows because monitors are reentrant on the same thread.
			if (db != null && isExist(downloadPath)) {
				Cursor cursor = db.query("file_download", new String[] { "status" }, "downloadPath=?",
						new String[] { downloadPath + "" }, null, null, null);
				while (cursor.moveToNext()) {
					int state = cursor.getInt(0);
					// 5 = download completed
					if (state == 5) {
						// The directory and name come from the first row of the path, not from the
						// row the loop is on.
						File file = new File(getFileDir(downloadPath), getFileName(downloadPath));
						if (file.exists()) {
							downloaded = true;
						}
					}
				}
				cursor.close();
			}
			return downloaded;
		}
	}

	/**
	 * Removes every row of the table, for all paths.
	 */
	public void deleteAll() {
		synchronized (dbHelper) {
			if (db == null)
				openDatabase();
			if (db != null) {
				db.delete("file_download", null, null);
			}
		}
	}

	/**
	 * Lists one DownloadData per path among rows with status 5; the first row seen for a path is
	 * kept and later rows with the same path are skipped.
	 */
	public List<DownloadData> getDownloadedFile() {
		synchronized (dbHelper) {
			List<DownloadData> downloadDatas = new ArrayList<DownloadData>();
			if (db == null)
				openDatabase();
			if (db != null) {
				Cursor cursor = db.query(
						"file_download",
						new String[] { "_id", "downloadId", "downloadName", "downloadType", "downloadSize",
								"downloadPath", "downloadVersion", "downloadPackage", "downloadImagePath",
								"createtime", "status", "downlength", "filesize", "filedir", "filename",
								"downloadDataPath" }, "status=?", new String[] { "5" }, null, null, null);
				while (cursor.moveToNext()) {
					boolean tag = true;
					// Linear scan over the list built so far, so the work grows with the square of
					// the number of finished paths.
					for (DownloadData downloadData : downloadDatas) {
						if (downloadData.getDownloadPath().equals(cursor.getString(5))) {
							tag = false; 
							break;
						}
					}
					if (tag) {
						DownloadData downloadData = new DownloadData();
						// This projection has no gameType or mid, so the indexes differ from
						// getDownloadData and those two fields are not set here.
						downloadData.setId(cursor.getInt(0));
						downloadData.setDownloadId(cursor.getString(1));
						downloadData.setDownloadName(cursor.getString(2));
						downloadData.setDownloadType(cursor.getInt(3));
						downloadData.setDownloadSize(cursor.getString(4));
						downloadData.setDownloadPath(cursor.getString(5));
						downloadData.setDownloadVersion(cursor.getString(6));
						downloadData.setDownloadPackage(cursor.getString(7));
						downloadData.setDownloadImagePath(cursor.getString(8));
						downloadData.setCreateTime(Long.parseLong(cursor.getString(9)));
						downloadData.setStatus(cursor.getInt(10));
						downloadData.setDownLength(cursor.getInt(11));
						downloadData.setFileSize(cursor.getInt(12));
						downloadData.setFileDir(cursor.getString(13));
						downloadData.setFileName(cursor.getString(14));
						downloadData.setDownloadDataPath(cursor.getString(15));
						downloadDatas.add(downloadData);
					}
				}
				cursor.close();
			}
			return downloadDatas;
		}
	}
}
