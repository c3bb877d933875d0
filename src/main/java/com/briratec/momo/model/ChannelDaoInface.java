/*
 * Declares cache operations on ChannelItem records. Delete, update and the queries take a where
 * clause with its arguments, queries return rows as string maps, and clearFeedTable takes no
 * arguments.
 */
package com.briratec.momo.model;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public abstract interface ChannelDaoInface {
	public abstract boolean addCache(ChannelItem item);
	public abstract boolean deleteCache(String whereClause,String[] whereArgs);
	public abstract boolean updateCache(ContentValues values, String whereClause,String[] whereArgs);
	public abstract Map<String, String> viewCache(String selection,String[] selectionArgs);
	public abstract List<Map<String, String>> listCache(String selection,String[] selectionArgs);
	public abstract void clearFeedTable();
}
